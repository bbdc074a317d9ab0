/*
 * Lists the available languages and switches the app to the one tapped. Rows come from
 * LanguageControl.getMapData, binding "language" to a text view and "ischoose" to a toggle button.
 * This activity acts as the adapter's view binder so the toggle reflects the current choice. A tap
 * looks up the language code by row position, applies it and restarts the program.
 */
package com.cy.garbagecleanup;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;

import java.util.HashMap;
import java.util.Map;

public class SwithLanguageActivity extends RootActivity implements SimpleAdapter.ViewBinder,
		AdapterView.OnItemClickListener {

	private LanguageControl languageControl;
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swith_language);
		//设置竖屏 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
	}

	private void initView() {
		TopBar bar = (TopBar) findViewById(R.id.language_topbar);
		bar.setTopBarClickListener(new TopBarClickListener() {
			
			@Override
			public void rightBtnClick() {
				
			}
			
			@Override
			public void leftBtnClick() {
				finish();
			}
		});
		
		languageControl = new LanguageControl(this);
		ListView listView = (ListView) findViewById(R.id.switch_language_list);
		// Column order matters: "language" fills switch_language_tv and "ischoose" fills
		// switch_language_rbtn.
		adapter = new SimpleAdapter(this, languageControl.getMapData(),
				R.layout.item_switch_language, new String[] { "language",
						"ischoose" }, new int[] { R.id.switch_language_tv,
						R.id.switch_language_rbtn });
		// Without this binder, SimpleAdapter's default binding would handle the toggle button
		// instead of the "1" check in setViewValue.
		adapter.setViewBinder(this);

		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Handles only ToggleButton views: "1" checks the toggle and any other text unchecks it.
	 * Returning true marks the view as bound. Returning false for the text view leaves the default
	 * text binding in place.
	 */
	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {
		boolean result = false;

		if (view instanceof ToggleButton) {
			ToggleButton rbtn = (ToggleButton) view;
			if (textRepresentation.equals("1")) {
				rbtn.setChecked(true);
			} else {
				rbtn.setChecked(false);
			}
			// The toggle is made non-clickable so a choice can only be made by tapping the row,
			// which goes through onItemClick.
			rbtn.setClickable(false);
			result = true;
		}

		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on getLanguageList having the same order as the rows from getMapData, since the
		// list position picks the code.
		String code = languageControl.getLanguageList().get(position)
				.getL_code();
		
		Map<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("language", languageControl.getLanguageName(code));
		
		ToggleButton rbtn = (ToggleButton) view
				.findViewById(R.id.switch_language_rbtn);
		// The language is saved before the restart so the restarted program picks up the new
		// language.
		languageControl.updataSystemLanguage(code);
		languageControl.reStartProgram();

		// Marks the tapped row's toggle at once, while the restart is under way.
		rbtn.setChecked(true);
		adapter.notifyDataSetChanged();

	}
}
