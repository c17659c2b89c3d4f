/*
 * Looks up places around one Google fix on a background thread. It picks a language from the saved
 * locale, calls GoogleLocator.searchNearby with the coordinates, and reports the results to the
 * presenter's callback with provider value 100, or an empty list on IOException. Because it runs
 * off the main thread, the callback must move UI work back, as GetLocationActivity does through
 * LocationHandler.
 */
package cc.velroro.hotapp.map;

import android.location.Location;

import cc.velroro.hotapp.util.location.GoogleLocator;
import cc.velroro.hotapp.util.LocaleUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ReverseGeocodeThread extends Thread {
    final GoogleLocationPresenter owner;
    final Location location;

    ReverseGeocodeThread(GoogleLocationPresenter owner, Location location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void run() {
        try {

            //获取当前语言
            String language = "en";
            String currentLocale = LocaleUtil.getSavedLocale(owner.activity);
            // The saved locale maps to a language tag: "zh" or "zh_CN" gives "zh-CN", "zh_TW"
            // gives "zh-TW", and anything else stays "en".
            if ("zh".equals(currentLocale) || "zh_CN".equals(currentLocale)) {
                language = "zh-CN";
            } else if ("zh_TW".equals(currentLocale)) {
                language = "zh-TW";
            }

            //查找周围的兴趣点
            List<Position> positions = GoogleLocator.searchNearby(owner.activity,
                    location.getLatitude() + "," + location.getLongitude(), language);

            if (owner.callback != null) {
                List<Position> list = new ArrayList<Position>();
                // A null or empty result still reports an empty list, so the activity stops
                // waiting.
                if (positions != null && positions.size() > 0) {
                    for (Position pos : positions) {
                        list.add(pos);
                    }
                }
                owner.callback.onPositionsFound(list, 100);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (owner.callback != null) {
                owner.callback.onPositionsFound(new ArrayList<Position>(), 100);
            }
        }
    }
}
