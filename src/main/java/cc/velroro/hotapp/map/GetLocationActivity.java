/*
 * Screen that lets the user pick a place to send to chat. initLocation chooses a presenter from
 * LocationService.selectProvider, shows the matching map and registers itself as the presenter's
 * callback. Coordinate updates go to onPositionChanged, which keeps a provisional selection. Place
 * lists go through LocationHandler, which fills the list, selects the first entry and hides the
 * progress bar. Tapping an entry or the send button opens ChatActivity with the selected Position,
 * and lifecycle calls are passed on to the presenter.
 */
package cc.velroro.hotapp.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.velroro.hotapp.DrawableIds;
import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.adapter.PositionAdapter;
import cc.velroro.hotapp.util.location.LocationService;
import cc.velroro.hotapp.ui.base.BaseFragmentActivity;
import cc.velroro.hotapp.xmpp.ChatActivity;

import com.baidu.mapapi.map.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

public class GetLocationActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PositionCallback {
    private final String className = GetLocationActivity.class.getName();

    private LocationPresenter locationPresenter;

    private ListView listView;

    private PositionAdapter adapter;

    /**
     * Package-private because LocationHandler writes it. openChat sends it as the "position"
     * extra.
     */
    Position selectedPosition = null;

    /**
     * LocationHandler sets this to the latest non-null list. onPositionChanged and onItemClick
     * read it.
     */
    List positions = null;

    ProgressBar progressBar;

    Button sendButton;

    private LocationHandler handler;


    private MapView mapView;//百度地图view
    private GoogleMap googleMap;//google地图view
    private View googleMapContainer;//放google地图view

    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutResources.activity_location);
        // Stays null until a location fix or a place list arrives; onPositionChanged creates it
        // on the first fix.
        selectedPosition = null;
        // Created on the main thread, so messages posted from presenter callbacks, including those
        // from ReverseGeocodeThread, are handled on that thread.
        handler = new LocationHandler(this, this);
        initViews();
        // Runs after initViews because it needs mapView and googleMapContainer.
        initLocation();
    }

    /**
     * 根据情况 初始化地图
     */
    private void initLocation() {

        int provider = LocationService.selectProvider(this);
        // Only 101 selects the Baidu presenter. Any other value uses the Google map fragment.
        if (provider == 101) {
            locationPresenter = new BaiduLocationPresenter(this, mapView);
            mapView.setVisibility(View.VISIBLE);
            googleMapContainer.setVisibility(View.GONE);
        } else {
            mapView.setVisibility(View.GONE);
            googleMapContainer.setVisibility(View.VISIBLE);
            if (googleMap == null) {
                googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                        HotappViewIds.google_map)).getMap();
                locationPresenter = new GoogleLocationPresenter(this, googleMap);
            }
        }
        // The order matters. init builds the Baidu client, the callback is attached before any fix
        // can arrive, onResume connects the Google client, and start begins Baidu updates.
        locationPresenter.init();
        locationPresenter.setCallback(this);
        locationPresenter.onResume();
        locationPresenter.start();
    }

    public void initViews() {
        googleMapContainer = findViewById(HotappViewIds.rl_google_map);
        mapView = (MapView) findViewById(HotappViewIds.baidu_mapview);
        listView = (ListView) findViewById(HotappViewIds.lv);
        listView.setOnItemClickListener(this);
        ImageView powerBy = new ImageView(this);
        powerBy.setImageResource(DrawableIds.powerby);
        // The footer adds one row past the list data. The bounds check in onItemClick keeps a tap
        // on it from indexing positions.
        listView.addFooterView(powerBy);
        progressBar = (ProgressBar) findViewById(HotappViewIds.pb);

        sendButton = (Button) findViewById(HotappViewIds.bt_send);
        sendButton.setOnClickListener(this);

        backButton = (Button) findViewById(HotappViewIds.btn_back);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationPresenter != null) {
            locationPresenter.onResume();
        }
    }

    /**
     * Each new list gets a new adapter, which replaces whatever was shown before.
     */
    public void showPositions(List list) {
        adapter = new PositionAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationPresenter != null) {
            locationPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationPresenter != null) {
            locationPresenter.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // With the footer, a list of 3 entries puts the footer at position 3. The check 3 < 3
        // fails, so that tap is ignored.
        if (position < positions.size()) {
            selectedPosition = (Position) positions.get(position);
            openChat();
        }
    }

    private void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // Brings an existing ChatActivity to the front of the task instead of stacking a new one.
        // The Position travels as a Serializable extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("getLocation", true);
        intent.putExtra("position", selectedPosition);
        this.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == HotappViewIds.bt_send) {
            // The selection is null only before the first fix or list arrives.
            if (selectedPosition == null) {
                Toast.makeText(this, this.getString(StringResourceIds.no_position),
                        Toast.LENGTH_LONG).show();
            } else {
                openChat();
            }
        } else if (v.getId() == HotappViewIds.btn_back) {
            finish();
        }
    }

    @Override
    public void onPositionsFound(List positions, int provider) {
        // Can be called from ReverseGeocodeThread. Posting the list through the handler moves the
        // UI update onto the main thread.
        Message message = handler.obtainMessage();
        message.obj = positions;
        handler.sendMessage(message);
    }

    @Override
    public void onPositionChanged(double latitude, double longitude) {
        // Tracks the device fix until a non-empty list has arrived. After that the selection is a
        // list entry, which keeps its own coordinates.
        if (positions != null && positions.size() > 0) {
            return;
        }
        // Before any list arrives, the same Position object is reused and its coordinates are
        // overwritten on each fix.
        if (selectedPosition == null) {
            selectedPosition = new Position();
        }
        selectedPosition.setLatitude(latitude);
        selectedPosition.setLongitude(longitude);
    }
}
