/*
 * Lists top-up card types loaded from the server and routes taps on them. A card row opens
 * PaymentActivity with that card and the Alipay keys from the same response, and the footer row
 * opens TopupCardActivity. onCreate creates the list and adapter before bindViews, which attaches
 * the footer and adapter and then sends the card-list request. onResult fills the shared list and
 * redraws it.
 */
package cc.velroro.hotapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.adapter.CardListAdapter;
import cc.velroro.hotapp.api.ApiRequests;
import cc.velroro.hotapp.api.RequestType;
import cc.velroro.hotapp.api.ResultCallback;
import cc.velroro.hotapp.pay.AlipayKeys;
import cc.velroro.hotapp.model.PaymentConfig;
import cc.velroro.hotapp.ui.base.BaseActivity;

import hk.taldazo.common.net.RequestResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopupListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback {

	private ListView listView;
	private ProgressBar progressBar;
	private CardListAdapter cardAdapter;
	/**
	 * Backs cardAdapter; onResult fills this same list object, so notifyDataSetChanged shows the
	 * new items.
	 */
	private List cards;
	private AlipayKeys alipayKeys;
	private final int maxCards = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_topup_list);
		cards = new ArrayList<>();
		cardAdapter = new CardListAdapter(this, cards);
		bindViews();
	}
	
	public void bindViews(){
		findViewById(HotappViewIds.btn_back).setOnClickListener(this);
		
		View topupView = View.inflate(this, LayoutResources.card_list_bottom_view, null);
		topupView.findViewById(HotappViewIds.rl_topup).setOnClickListener(this);
		
		listView = (ListView) findViewById(HotappViewIds.listcard);
		// The footer is added with isSelectable false, so item clicks come only from card rows;
		// its inner rl_topup view handles its own clicks.
		listView.addFooterView(topupView, new Object(), false);
		listView.setAdapter(cardAdapter);
		listView.setOnItemClickListener(this);
		progressBar = (ProgressBar) findViewById(HotappViewIds.progress);
		
		// The request is sent last, after the adapter is attached, and results come back to
		// onResult with this activity as the callback.
		ApiRequests.getCardList(this, maxCards, this);
	}

	@Override
	public void onResult(int id, RequestType type, RequestResult result) {
		if(result != null && result.isSuccess()){
			if(type == RequestType.GET_CARD_LIST){
				
                PaymentConfig paymentConfig = (PaymentConfig) result.getData();
                cards.addAll(paymentConfig.getCardTypes());
				alipayKeys = paymentConfig.getAlipayConfig();
			}
		}
		
		// Progress is hidden and the list shown whether or not the request succeeded; on failure
		// the list stays empty and alipayKeys stays null.
		progressBar.setVisibility(View.GONE);
		cardAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == HotappViewIds.btn_back){
			finish();
		}else if(id == HotappViewIds.rl_topup){
			startActivity(new Intent(this, TopupCardActivity.class));
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
		// index is the row id; the guard skips rows that HeaderViewListAdapter reports with id -1,
		// such as the footer.
		if(parent == listView && index >= 0){
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("extra_card_info", (Serializable) cards.get(position));
			intent.putExtra("extra_alipay_keys", alipayKeys);
			startActivity(intent);
		}
	}
}
