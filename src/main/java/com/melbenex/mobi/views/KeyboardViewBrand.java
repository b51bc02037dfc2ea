/*
 * Builds the keyboard's brand bar: it inflates the brand layout, styles its banner, news indicator
 * and menu button from ThemeResources, and maps regions of the bar to touch frames. setupViews
 * themes the banner and both clickable views, then calls bindView, which assigns
 * indicatorContainer; only after that call are the container's margins set. onLayoutReady installs
 * a one-shot pre-draw listener that sizes the BrandKeyboardFrameLayoutTouch to the main layout and
 * adds menu, indicator and title frames, with the title frame filling the gap between the other
 * two. An indicator tap opens the feed, a menu tap toggles the menu on the LatinIME host, and
 * setKeyboardMenuImage swaps the button image to match.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.BrandKeyboardFrameLayoutTouch;
import com.melbenex.mobi.Frame;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.resources.ThemeResources;

public class KeyboardViewBrand extends NewsIndicatorBase {
	private BrandKeyboardFrameLayoutTouch brandKeyboardTouch;
	private RelativeLayout mainLayout;
	private ImageView openMenuButton;

	public KeyboardViewBrand(final Context context) {
		super(context);
	}

	public KeyboardViewBrand(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardViewBrand(final Context context, final AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	void bindView(final View container) {
		// This assigns the inherited indicatorContainer, looked up on this view rather than on
		// container; setupViews reads it right after calling bindView.
		indicatorContainer = (LinearLayout) findViewById(AppResources.ViewIds.lollBrandViewNewsIndicator);
		final ImageView imgLeftElement = (ImageView) container.findViewById(AppResources.ViewIds.imgBrandLeftElement);
		final ImageView imgRightElement = (ImageView) container.findViewById(AppResources.ViewIds.imgBrandRightElement);
		final ImageView imgItemBannerTitle = (ImageView) container.findViewById(AppResources.ViewIds.imgNewsItemBannerTitle);

		// The config value is unboxed from Boolean, so both side elements are always shown or
		// hidden together.
		if ((Boolean) ThemeResources.getConfigValue("config_brand_contains_elements")) {
			imgLeftElement.setVisibility(VISIBLE);
			imgRightElement.setVisibility(VISIBLE);
		} else {
			imgLeftElement.setVisibility(GONE);
			imgRightElement.setVisibility(GONE);
		}

		// Setup banner
		final ViewGroup.LayoutParams bannerParams = imgItemBannerTitle.getLayoutParams();
		((ViewGroup.MarginLayoutParams) bannerParams).leftMargin = (int) ThemeResources.getDimension("title_news_item_act_banner_margin_left_dimen");
		((ViewGroup.MarginLayoutParams) bannerParams).rightMargin = (int) ThemeResources.getDimension("title_news_item_act_banner_margin_right_dimen");
		// Setting the params back on the view makes the new margins take effect in the next layout
		// pass.
		imgItemBannerTitle.setLayoutParams(bannerParams);
	}

	@Override
	public void onLayoutReady() {
		mainLayout = (RelativeLayout) findViewById(AppResources.ViewIds.lorelBrandMain);
		brandKeyboardTouch = (BrandKeyboardFrameLayoutTouch) findViewById(AppResources.ViewIds.fl_brand_keyboard_touch);

		// Widths and positions are zero until layout has run, so the frame arithmetic is deferred
		// to just before the first draw.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing the listener first means the frames are built once; otherwise each
				// redraw would append more frames to getArrFrames.
				getViewTreeObserver().removeOnPreDrawListener(this);
				int iWidth = mainLayout.getWidth();
				int iHeight = mainLayout.getHeight();

				// The touch layer is sized to cover the main layout exactly.
				brandKeyboardTouch.getLayoutParams().width = iWidth;
				brandKeyboardTouch.getLayoutParams().height = iHeight;

				mainLayout.getChildCount();

				// find open menu layout
				View loOpenMenu = mainLayout.findViewById(AppResources.ViewIds.loOpenMenu);

				// open menu frame
				if (loOpenMenu != null) {
					if (loOpenMenu.findViewById(AppResources.ViewIds.imgOpenMenu) != null) {
						// The frame starts at the main layout's top-left and its width argument is
						// the right edge of loOpenMenu; with the main layout at x 0 and the menu
						// ending at 120 px on a 60 px bar, this gives Frame(0, 0, 120, 60).
						Frame frame = createFrame(mainLayout.getLeft(), mainLayout.getTop(), loOpenMenu.getRight(),
								mainLayout.getHeight());
						brandKeyboardTouch.setFrameMenu(frame);
						brandKeyboardTouch.getArrFrames().add(brandKeyboardTouch.getFrameMenu());
					}
				}

				// find open news indicator
				View loNewsIndicator = mainLayout.findViewById(AppResources.ViewIds.loNewsIndicator);

				// open news indicator frame
				if (loNewsIndicator != null) {
					// The frame is added only when the indicator list also exists inside the main
					// layout, but it takes the bounds of loNewsIndicator.
					if (mainLayout.findViewById(AppResources.ViewIds.lollBrandViewNewsIndicator) != null) {
						Frame frame = createFrame(loNewsIndicator.getLeft(), loNewsIndicator.getTop(),
								loNewsIndicator.getWidth(), loNewsIndicator.getHeight());
						brandKeyboardTouch.setFrameIndicator(frame);
						brandKeyboardTouch.getArrFrames().add(brandKeyboardTouch.getFrameIndicator());
					}
				}

				brandKeyboardTouch.invalidate();

				// get functional frames
				Frame frameMenu = brandKeyboardTouch.getFrameMenu();
				// The title frame is derived from these two: it starts at the menu frame's right
				// edge and spans up to the indicator's x, with the indicator's height; with menu
				// right 120 and indicator x 600 it starts at 120 and is 480 wide.
				Frame frameIndicator = brandKeyboardTouch.getFrameIndicator();

				// calculate title frame
				Frame frameTitle = createFrame(frameMenu.rect.right, frameMenu.rect.top, frameIndicator.x - frameMenu.rect.right,
						frameIndicator.height);

				brandKeyboardTouch.setFrameTitle(frameTitle);
				brandKeyboardTouch.getArrFrames().add(brandKeyboardTouch.getFrameTitle());

				// Returning true lets the current draw go ahead.
				return true;
			}
		});
	}

	private Frame createFrame(int x, int y, int w, int h) {
		return new Frame(x, y, w, h);
	}

	protected void openNews() {
		FeedWidgetHelper.openFeed(getContext());
	}

	@Override
	void onUpgradeClick() {
	}

	@Override
	public void setupViews() {
		super.setupViews();

		ImageView bannerImage = ((ImageView) findViewById(AppResources.ViewIds.imgNewsItemBannerBackground));
		// The banner background and the news indicator read the same height dimension, so they
		// stay the same height.
		bannerImage.getLayoutParams().height = (int) ThemeResources.getDimension("banner_img_height_dimension");
		bannerImage.setImageDrawable(ThemeResources.getDrawable("bg_news_item_act_banner.png"));

		((ImageView) findViewById(AppResources.ViewIds.imgNewsItemBannerTitle)).setImageDrawable(ThemeResources
				.getDrawable("title_news_item_act_banner.png"));

		// news indicator
		ViewNewsIndicator indicator = (ViewNewsIndicator) findViewById(AppResources.ViewIds.imgBrandNotifications);
		indicator.getLayoutParams().height = (int) ThemeResources.getDimension("banner_img_height_dimension");
		indicator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openNews();
			}
		});

		openMenuButton = (ImageView) findViewById(AppResources.ViewIds.imgOpenMenu);
		openMenuButton.setImageDrawable(ThemeResources.getDrawable("sym_brand_action_open_menu.png"));
		openMenuButton.setVisibility(View.VISIBLE);
		openMenuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onMenuClicked();
				
			}
		});

		// binding view
		bindView(this);

		// indicatorContainer is only assigned by bindView above, so its margins can be set only
		// after that call.
		ViewGroup.LayoutParams indicatorContainerParams = indicatorContainer.getLayoutParams();
		((ViewGroup.MarginLayoutParams) indicatorContainerParams).rightMargin = (int) ThemeResources
				.getDimension("sym_brand_view_news_indicator_right_dimen");

		((ViewGroup.MarginLayoutParams) indicatorContainerParams).leftMargin = (int) ThemeResources
				.getDimension("sym_brand_view_news_indicator_left_dimen");

		indicatorContainer.setLayoutParams(indicatorContainerParams);

	}
	
	private void onMenuClicked(){
		// The inherited context is cast to LatinIME, so this view must live in that service's
		// context or the cast throws ClassCastException.
		LatinIME ime = (LatinIME) context;
		ime.toggleMenu();
	}
	
	/**
	 * Show open menu or close menu
	 * 
	 * @param openMenu
	 *            - if true, then shows menu opened state
	 */
	public void setKeyboardMenuImage(boolean openMenu) {
		// openMenuButton is assigned in setupViews, so this must be called after setupViews has
		// run.
		if (openMenu)
			openMenuButton.setImageDrawable(ThemeResources.getDrawable("sym_brand_action_close_menu.png"));
		else
			openMenuButton.setImageDrawable(ThemeResources.getDrawable("sym_brand_action_open_menu.png"));
	}

	@Override
	public View inflateContent(LayoutInflater inflater){
		// Passing this as the root attaches the inflated layout directly as this view's children.
		return inflater.inflate(AppResources.LayoutRes.layout_brand_keyboard, this);
	}

}
