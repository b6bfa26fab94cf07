/*
 * Shows one adnews item as swipeable pages. onCreate loads the Adnews record whose id arrives in
 * the intent and runs its XML through a SAX handler that fills a SafeViewFlipper. If the handler
 * reports failure, the activity finishes with result 500. Flings change page, close the screen, or
 * open ViewAdnewsDetailsMenuActivity with the handler's background list and orientation. The field
 * aktualny mirrors the flipper's displayed child, so swipes and menu jumps must update both
 * together.
 */
package com.galberio.provdroid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galberio.provdroid.R;
import com.galberio.provdroid.core.managers.PreferencesManager;
import com.galberio.provdroid.model.Adnews;
import com.galberio.provdroid.model.SafeViewFlipper;
import com.galberio.provdroid.model.XMLAdnewsHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ViewAdnewsDetailsActivity extends Activity {

	private LayoutInflater inflater;
	private SafeViewFlipper viewFlipper;
	private GestureDetector mGestureDetector;
	/**
	 * Read from the can_down extra. When true, a swipe up closes the screen, and its negation is
	 * passed to the XML handler.
	 */
	private boolean down=false;

	public static final int REQUEST_CODE_ADNEWS_SELECT = 4000;
	private Adnews mAdnews;
	private XMLAdnewsHandler doingWork;

	public static final int REQUEST_CODE_ADNEWS_MENU = 6000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferencesManager.INSTANCE.setThemes(this);
		
		super.onCreate(savedInstanceState);
		
		
		down=getIntent().getBooleanExtra("com.galberio.provdroid.can_down",false);
		
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);

		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);

		// One preference value sets the duration of all four slide animations, so page turns in
		// both directions take the same time.
		int ttt=PreferencesManager.INSTANCE.getAdnewsSpeed(this);
		
		left_in.setDuration(ttt);
		left_out.setDuration(ttt);
		right_in.setDuration(ttt);
		right_out.setDuration(ttt);
		
		mGestureDetector = new GestureDetector(this,
				new LearnGestureListener());

		mAdnews = new Adnews(getIntent().getLongExtra(
				"com.galberio.provdroid.adnews_choose_id", 0), this);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		if(PreferencesManager.INSTANCE.getGazetkaGest(this)){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// A type containing the character 1 anywhere locks portrait: "1" or "12" give portrait,
		// while "2" gives landscape.
		if (mAdnews.getType().contains("1")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.adnews_layout);
		viewFlipper = (SafeViewFlipper) findViewById(R.id.viewFlipperAdnews);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SAXParserFactory spf;
			
		XMLReader xr=null;

			// Exceptions from parsing are caught without action, so the outcome is read only from
			// the handler's ok flag below.
			try {
				spf =  SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			doingWork = new XMLAdnewsHandler();
			doingWork.set(this, inflater, viewFlipper, !down);
			xr.setContentHandler(doingWork);
			xr.parse(new InputSource(new StringReader(mAdnews.getAdnewsxml())));
			
	        } catch (Exception e) {}
	
		// Result 500 makes ViewAdnewsListActivity show its toast. Otherwise the first page is
		// shown, matching aktualny's initial 0.
		if (!doingWork.ok) {
			setResult(500);
			finish();
		} else {
			viewFlipper.setDisplayedChild(0);
		}
	}

	/**
	 * Each threshold is 200 pixels between the start and end events. Vertical checks run first, so
	 * a fling moving more than 200 pixels down opens the menu even if it also moves sideways. When
	 * down is false, a swipe up falls through to the horizontal checks.
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// swipe up: close
		if(down&&(e2.getY() - e1.getY() < -200)){
			finish();
			// overridePendingTransition must directly follow finish or startActivity to replace
			// the default transition.
			ViewAdnewsDetailsActivity.this.overridePendingTransition( R.anim.down_in, R.anim.down_out);
			
			return true;
		}else
			// swipe down: open the page menu
			if (e2.getY() - e1.getY() > 200) {

				Intent intent = new Intent(ViewAdnewsDetailsActivity.this,
						ViewAdnewsDetailsMenuActivity.class);
				intent.putExtra("backgrounds", doingWork.backgrounds());
				intent.putExtra("orientation", doingWork.orientation);
				startActivityForResult(intent, REQUEST_CODE_ADNEWS_MENU);
				ViewAdnewsDetailsActivity.this.overridePendingTransition( R.anim.up_in, R.anim.up_out);

				return true;
			} else {

				// swipe right: previous page

				if (e2.getX() - e1.getX() > 200) {
					viewFlipper.setInAnimation(left_in);
					viewFlipper.setOutAnimation(left_out);
					// Adding count-1 and then taking the remainder steps back with wrap-around:
					// with 5 pages, 0 becomes 4, as showPrevious wraps to the last child.
					aktualny += viewFlipper.getChildCount() - 1;
					aktualny %= viewFlipper.getChildCount();
					viewFlipper.showPrevious();

					return true;
				} else

					// swipe left: next page
					if (e2.getX() - e1.getX() < -200) {
						viewFlipper.setInAnimation(right_in);
						viewFlipper.setOutAnimation(right_out);
						// Steps forward with wrap-around: with 5 pages, 4 becomes 0, as showNext
						// wraps to the first child.
						aktualny++;
						aktualny %= viewFlipper.getChildCount();
						viewFlipper.showNext();

						return true;
					}
			}

			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mGestureDetector.onTouchEvent(event))
			return true;
		else
			return false;
	}

	private Animation left_in, left_out, right_in, right_out;
	private int aktualny = 0;

	@Override
	protected void onStart() {		
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_ADNEWS_MENU:
			// The menu returns the tapped thumbnail's index. A lower index uses the previous-page
			// animations and a higher one the next-page animations, while an equal index keeps
			// whichever were set last.
			if (resultCode == ViewAdnewsDetailsMenuActivity.RESULT_CODE_ADNEWS_MENU_ID) {
				int selected_view = data.getIntExtra("selected_view", 0);

				if (selected_view<aktualny) {
					viewFlipper.setInAnimation(left_in);
					viewFlipper.setOutAnimation(left_out);

				} else if (selected_view > aktualny) {
					viewFlipper.setInAnimation(right_in);
					viewFlipper.setOutAnimation(right_out);

				}

				viewFlipper.setDisplayedChild(selected_view);
				aktualny = selected_view;

			} else if (resultCode == 6002) {
				finish();
			}

			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

}
