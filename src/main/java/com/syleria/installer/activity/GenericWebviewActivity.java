/*
 * Shows a web page inside the app, taking the page address and toolbar title from the launching
 * intent's extras and giving the toolbar's back arrow a click listener. onCreate applies the
 * theme, inflates the layout and wires insets and the toolbar. It then sets up the WebView for
 * zoomable, overview-scaled pages with JavaScript and DOM storage, and loads the address last.
 */
package com.syleria.installer.activity;

import common.InsetsListener;
import app.listeners.ViewClickListener;
import androidx.core.view.ViewCompat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

public final class GenericWebviewActivity extends AppCompatActivity
{
	public static final int DEFAULT_VALUE = 0;
	public static final int FLAGS = DEFAULT_VALUE;

	@Override
	public final void onCreate(Bundle bundle)
	{
		// The theme is set before super.onCreate and setContentView so the inflated views pick it
		// up.
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(bundle);
		setContentView(R.layout.generic_webview_activity);
		ViewCompat.setOnApplyWindowInsetsListener((CoordinatorLayout) findViewById(R.id.cl_generic_webview), new InsetsListener(19));
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.core_vector_back));
		toolbar.setNavigationOnClickListener(new ViewClickListener(3, this));
		try
		{
			Bundle bundle1 = getIntent().getExtras();
			// Stays null when there are no extras or no url key, and then nothing is loaded and
			// the page stays blank.
			String url = null;
			if (bundle1 != null)
			{
				if (bundle1.containsKey("url"))
					url = bundle1.getString("url");
				if (bundle1.containsKey("title"))
				{
					String title = bundle1.getString("title");
					// A null title keeps the toolbar's existing title.
					if (title != null)
						toolbar.setTitle(title);
				}
			}
			((TextView)findViewById(R.id.tv_title_toolbar_webview)).setTypeface(UptodownInstallerApplication.titleTypeface);
			WebView wb = (WebView)findViewById(R.id.wv_tos);
			wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			wb.getSettings().setJavaScriptEnabled(true);
			wb.getSettings().setUseWideViewPort(true);
			wb.getSettings().setLoadWithOverviewMode(true);
			wb.getSettings().setBuiltInZoomControls(true);
			wb.getSettings().setDisplayZoomControls(false);
			wb.getSettings().setSupportZoom(true);
			wb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			wb.setScrollbarFadingEnabled(true);
			// Starts the page at 80 percent scale.
			wb.setInitialScale(80);
			wb.getSettings().setDomStorageEnabled(true);
			wb.getSettings().setDatabaseEnabled(true);
			if(null != url){
				wb.loadUrl(url);
			}
		}
		catch (Exception e)
		{
			// Any failure during setup is only logged, and the activity stays open with whatever
			// was configured before it.
			e.printStackTrace();
		}
	}
}
