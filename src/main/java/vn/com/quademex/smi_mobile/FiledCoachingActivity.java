/*
 * Opens the field-coaching web page for one shop in an XWebView and keeps that shop for Back.
 * onCreate reads the shop id and coaching date from the launching intent and passes them with the
 * URL to loadUrl. It then finds the matching ShopInfo in the stored shop list, which onBackPressed
 * uses to return to ShopPanelActivity.
 */
package vn.com.quademex.smi_mobile;

import vn.com.quademex.smi_mobile.core.URLs;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collection;

import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.AES;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.XWebView;

public class FiledCoachingActivity extends ModuleActivity {

	private XWebView web_off;
	
	private int ShopId;
	private String CoachingDate;
	private Bundle receive;
	private Collection<ShopInfo> list;
	private ShopInfo shopInfo;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filed_coaching);
		web_off = (XWebView) findViewById(R.id.web_off);
		receive = getIntent().getExtras();
		// There are two launch forms. One passes a string ShopId plus CoachingDate, where parseInt
		// throws on non-numeric text. The other passes an int SHOPID, which leaves CoachingDate
		// null.
		if(receive.containsKey("ShopId") && receive.containsKey("CoachingDate")){
			ShopId = Integer.parseInt(receive.getString("ShopId"));
			CoachingDate = receive.getString("CoachingDate");
		}else{
			ShopId = getIntent().getExtras().getInt("SHOPID");
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("ShopId", ShopId);
		bundle.putString("CoachingDate", CoachingDate);
		bundle.putString("URL", URLs.FIELD_COACHING);
		web_off.loadUrl(bundle);
		
		try {
			// If reading the list fails, the exception is printed and shopInfo stays null, so Back
			// goes to onBackHome. When several shops share the id, the last one wins.
			list = AES.readAsList(ShopInfo.class, "shops");
			
			for(ShopInfo item: list){
				if(item.getId() == ShopId) {this.shopInfo = item;}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		web_off.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A "to" extra makes Back use the default behavior instead of opening the shop panel.
		if (receive.containsKey("to")) {
			super.onBackPressed();
		}
		else if(this.shopInfo!=null)
		{
			Intent mainIntent = new Intent(this, ShopPanelActivity.class);
			mainIntent.putExtra("Shop", this.shopInfo);
			startActivity(mainIntent);
			finish();
		}
		else onBackHome();
	}

}
