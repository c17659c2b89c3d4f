/*
 * Shows a purchase summary for one card type and starts an Alipay payment for it. onCreate reads
 * the card and key objects from the launching intent, using fresh instances when an extra is
 * absent. It builds the PaymentManager from the keys and only then fills the views, so initViews
 * never sees a null cardInfo. Tapping the Alipay row hands the card's subject, detail, price and
 * type id to the manager.
 */
package cc.velroro.hotapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.velroro.hotapp.HotappViewIds;
import cc.velroro.hotapp.LayoutResources;
import cc.velroro.hotapp.StringResourceIds;
import cc.velroro.hotapp.account.SharedPrefsConfigStore;
import cc.velroro.hotapp.bean.CardTypeInfo;
import cc.velroro.hotapp.pay.AlipayKeys;
import cc.velroro.hotapp.pay.PaymentManager;
import cc.velroro.hotapp.session.UserSession;
import cc.velroro.hotapp.ui.base.BaseActivity;

public class PaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView priceView, telnumView, pointView, detailView;
	private CardTypeInfo cardInfo;
	private PaymentManager payer;
	private AlipayKeys alipayKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.activity_payment);
		
		// hasExtra guards the cast, so without the extra the screen still renders from a new
		// CardTypeInfo instead of failing on null.
		cardInfo = getIntent().hasExtra("extra_card_info") ? 
				(CardTypeInfo) getIntent().getSerializableExtra("extra_card_info") : new CardTypeInfo();
		alipayKeys = getIntent().hasExtra("extra_alipay_keys")
				? (AlipayKeys) getIntent().getSerializableExtra("extra_alipay_keys")
				: new AlipayKeys();
	    payer = new PaymentManager(this, alipayKeys);
		initViews();
	}

	public void initViews() {
			findViewById(HotappViewIds.btn_back).setOnClickListener(this);
			findViewById(HotappViewIds.rl_alipay).setOnClickListener(this);
			
			//TextView
			priceView = (TextView) findViewById(HotappViewIds.tv_price);
			priceView.setText(cardInfo.getPriceNote() + " " + cardInfo.getPrice());
			pointView = (TextView) findViewById(HotappViewIds.tv_point);
			pointView.setText(cardInfo.getPoint1() + " " +getString(StringResourceIds.point));
			telnumView = (TextView) findViewById(HotappViewIds.tv_telnum);
			SharedPrefsConfigStore userInfo = new SharedPrefsConfigStore(this);
			telnumView.setText(UserSession.getUserToken(userInfo));
			detailView = (TextView) findViewById(HotappViewIds.tv_detail);
			detailView.setText(cardInfo.getDetail());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == HotappViewIds.btn_back) {
			finish();
			return;
		} else if (id == HotappViewIds.rl_alipay) {
			// The type id is passed as a String by concatenating it with an empty string, e.g. 7
			// becomes "7".
			payer.pay(cardInfo.getSubject(),
                    cardInfo.getDetail(), cardInfo.getPrice(),
                    cardInfo.getTypeId() + "");
			return;
		}
		
	}

}
