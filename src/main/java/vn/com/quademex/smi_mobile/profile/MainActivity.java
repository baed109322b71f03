/*
 * Profile module activity that adds no behaviour of its own beyond what ModuleActivity provides.
 */
package vn.com.quademex.smi_mobile.profile;

import android.os.Bundle;

import vn.com.quademex.smi_mobile.ui.ModuleActivity;

public class MainActivity extends ModuleActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
	}
}
