/*
 * Models one news item from a channel feed and renders it in two places: a scrolling feed row and
 * a home-screen widget row. Items are built from a feed JSON object or restored from a Parcel, and
 * Parcel fields are read in exactly the order writeToParcel writes them. createView reuses or
 * inflates a row and hands it to bindView, which fills text, icons and theme styling, then routes
 * every click to the NewsItem passed in. decorateRemoteViews does the widget equivalent through
 * RemoteViews and a fill-in intent. Both paths look up the item's source in the SourceList
 * singleton by sourceId and choose a label or icon by comparing its type id with integers kept in
 * string resources.
 */
package com.melbenex.mobi.classes.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbenex.mobi.classes.source.CSource;
import com.melbenex.mobi.classes.source.SourceList;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.AppResources.BooleanResources;
import com.melbenex.mobi.AppResources.DrawableRes;
import com.melbenex.mobi.AppResources.IdRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Natural ordering (Comparable) sorts by status, and two static comparators give title order and
 * newest-first order; the same object also acts as the view factory for its own feed row.
 */
public class CNews implements Parcelable, Comparable, FeedItemViewFactory {
	  // IMPORTANT, if you change the order of properties make sure to change also
    // the writeToParcel() and the CNews()-Parcel constructor methods!
    private int itemId, newsId, releaseTime, position, status, expireTime, sourceId, sourceTypeId;
    /**
     * All seven string fields and the eight int fields above go through the Parcel, so any field
     * added here must be added to both writeToParcel and the Parcel constructor at the same
     * position.
     */
    private String channelId;
    private String title;
    private String description;
    private String imageUrl;
    private String videoUrl;
    private String sourceUrl;
    private String shareUrl;
    
    @Override
    public int compareTo(Object obj) {
    	// The raw Comparable takes Object, so the cast throws ClassCastException if anything other
    	// than a CNews is compared.
    	return this.compareByStatus((CNews)obj);
    }
    
    /**
     * Orders by String.compareTo, which compares UTF-16 code units and is case-sensitive, so
     * "Zebra" sorts before "apple"; a null title on the left side throws NullPointerException.
     */
    public static Comparator<CNews> titleComparator = new Comparator<CNews>() {
        @Override
        public int compare(CNews lhs, CNews rhs) {
        	return lhs.getTitle().compareTo(rhs.getTitle());
        }
    };
    
    /**
     * Sorts newest first: the sign is reversed against natural order, so releaseTime 200 sorts
     * before 100 (compare(100-item, 200-item) returns 1).
     */
    public static Comparator<CNews> timeComparator = new Comparator<CNews>() {
        @Override
        public int compare(CNews lhs, CNews rhs) {
        	// Widening to long is harmless here; both values are plain int seconds and are only
        	// compared, never subtracted.
        	long ltime = lhs.getReleaseTime();
        	long rtime = rhs.getReleaseTime();
        	if (ltime < rtime) {
        		return 1;
        	} else if (ltime == rtime) {
        		return 0;
        	} else {
        		return -1;
        	}
        }
    };
    
    /**
     * Parcelable CREATOR. Used for parceling (and unparceling) values to pass
     * them for example to other activity components or keep them after screen
     * rotation.
     */
    public static final Parcelable.Creator<CNews> CREATOR = new Parcelable.Creator<CNews>() {
        public CNews createFromParcel(Parcel parcel) {
            return new CNews(parcel);
        }

        public CNews[] newArray(int size) {
            return new CNews[size];
        }
    };    
    
    /**
     * Restores an item from a Parcel; each read must mirror the write order in writeToParcel,
     * otherwise strings and ints shift into the wrong fields or reads run past the data.
     */
    public CNews(Parcel parcel) {
        itemId = parcel.readInt();
        channelId = parcel.readString();
        newsId = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        releaseTime = parcel.readInt();
        imageUrl = parcel.readString();
        videoUrl = parcel.readString();
        position = parcel.readInt();
        status = parcel.readInt();
        expireTime = parcel.readInt();
        sourceUrl = parcel.readString();
        sourceId = parcel.readInt();
        shareUrl = parcel.readString();
        // sourceTypeId and itemId are filled only on this path; the other constructors leave them
        // at 0.
        sourceTypeId = parcel.readInt();
    }
    
    
    /**
     * Field-by-field constructor; it does not set itemId or sourceTypeId, so both stay 0.
     */
    public CNews(String channelId,
    		int newsId, 
    		String title,
    		String description, 
    		int releaseTime, 
    		String imageUrl,
    		String videoUrl,
    		int position,
    		int status,
    		int expireTime,
    		String sourceUrl,
    		int sourceId,
    		String shareUrl) {
    	
    	this.channelId = channelId;
    	this.newsId = newsId;
    	this.title = title;
    	this.description = description;
    	this.releaseTime = releaseTime;
    	this.imageUrl = imageUrl;
    	this.videoUrl = videoUrl;
    	this.position = position;
    	this.status = status;
    	this.expireTime = expireTime;
    	this.sourceUrl = sourceUrl;
    	this.sourceId = sourceId;
    	this.shareUrl = shareUrl;
    }    

    /**
     * Build new news item from json data and given channel id
     */
    public CNews(String channelId, JSONObject jsonNews) throws JSONException {
        // The id arrives as a string and is parsed to int, so a non-numeric id throws
        // NumberFormatException rather than JSONException; any missing key throws JSONException,
        // and position and status always start at 0 for freshly parsed items.
        this (channelId,
        		new Integer( jsonNews.getString("id")),
        		jsonNews.getString("title"),
        		jsonNews.getString("description"),
        		jsonNews.getInt("published_time"),
        		jsonNews.getString("image_url"),
        		jsonNews.getString("video_url"),
        		0, // position
        		0, // status
        		jsonNews.getInt("expired_time"),
        		jsonNews.getString("source_url"),
        		jsonNews.getInt("source_id"),
        		jsonNews.getString("share_url"));
    }    
	
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public int getReleaseTime() { return releaseTime; }
    public String getImageUrl() { return imageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public int getPosition () { return position; }
    public String getChannelId() { return channelId; }
    public int getNewsId() { return newsId; }
    public int getStatus() { return status; }
    public void setStatus(int newStatus) { status = newStatus; }
    public int getExpireTime() { return expireTime; }
    public String getSourceUrl() { return sourceUrl; }
    public int getSourceId() { return sourceId; }
    public String getShareUrl() { return shareUrl; }

    /**
     * Ascending by status: the result is this.status minus the other's, so status 2 against 6
     * gives -4 and the status-2 item sorts first.
     */
    public int compareByStatus(CNews rhsNews) {
    	int rhsStatus = rhsNews.getStatus();
    	return this.status - rhsStatus;
    }
    
    /**
     * share link to news item
     */
    public void share(Context context) {
		// The chooser title and the subject/body come from string resources, and the body format
		// inserts the share URL through its %s placeholder.
		String chooserTitle = context.getResources().getString(StringIds.titShare);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// Asks the system to clear the launched activity from the task when the task is reset from
		// the launcher, so returning to the app does not land in the share target.
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.title_share_subject));
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(StringIds.title_share_body), this.getShareUrl()));
		shareIntent.setType("text/plain");
		// Wrapping in a chooser shows the app picker each time instead of a remembered default
		// handler.
		context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }
    
    /**
     * open link to news item
     */
    public void openLink(Context context) {
    	// Hands the source URL to whatever app handles ACTION_VIEW for it; if no activity matches,
    	// startActivity throws ActivityNotFoundException.
    	Uri uri = Uri.parse(sourceUrl);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
		context.startActivity(intent);
    }
    
    /**
     *
     * @return formatted String with all values of the given news item.
     */
    public String toString() {
		// Debug text listing every field, including the two parcel-only ints.
		return "CNews{" +
				"mId=" + itemId +
				", mChannelId='" + channelId + '\'' +
				", mNewsId=" + newsId +
				", mTitle='" + title + '\'' +
				", mDescription='" + description + '\'' +
				", mTimeRelease=" + releaseTime +
				", mImageUrl='" + imageUrl + '\'' +
				", mVideoUrl='" + videoUrl + '\'' +
				", mPosition=" + position +
				", mStatus=" + status +
				", mTimeExpire=" + expireTime +
				", mSourceUrl='" + sourceUrl + '\'' +
				", mSourceId=" + sourceId +
				", mShareUrl='" + shareUrl + '\'' +
				", mSourceTypeId=" + sourceTypeId +
				'}';
	}
    
    /**
     *
     * @return JSON formated String of summary of the given news item.
     */
	public String toJson() {
    	// Builds a short summary for logging or analytics with a label of at most 39 characters:
    	// the title if non-empty, else the description, else an empty label.
    	JSONObject object = new JSONObject();
    	try {
    		if ((title != null) && (!title.isEmpty())) {
        		// Titles under 40 characters are used as they are, quotes included.
        		if (title.length() < 40) {
		    		object.put("NewsItemId", String.valueOf(newsId));
		    		object.put("NewsItemTitle", title);
		    		object.put("NewsItemSourceId", sourceId);
        		} else {
		    		object.put("NewsItemId", String.valueOf(newsId));
		    		// For long titles double quotes are stripped before cutting, so a 50-character
		    		// title with 2 quotes becomes 48 characters and keeps its first 39.
		    		String shortTitle = title.replaceAll("\"","");
		    		object.put("NewsItemTitle", shortTitle.substring(0, Math.min(39, shortTitle.length())));
		    		object.put("NewsItemSourceId", sourceId);
        		}
    		} else if ((description != null) && (!description.isEmpty())){
        		if (description.length() < 40) {
		    		object.put("NewsItemId", String.valueOf(newsId));
		    		object.put("NewsItemTitle", description);
		    		object.put("NewsItemSourceId", sourceId);
        		} else {
		    		object.put("NewsItemId", String.valueOf(newsId));
		    		// Same rule as for titles, applied when the title is null or empty.
		    		String shortDescription = description.replaceAll("\"","");
		    		object.put("NewsItemTitle", shortDescription.substring(0, Math.min(39, shortDescription.length())));
		    		object.put("NewsItemSourceId", sourceId);
        		}    			
    		} else {
	    		// In this branch the id goes in as a JSON number, whereas the two branches above
	    		// store it as a string.
	    		object.put("NewsItemId", newsId);
				object.put("NewsItemTitle", "");
				object.put("NewsItemSourceId", sourceId);
    		}
		} catch (JSONException e) {
			// A JSONException only prints a stack trace; the object, possibly partly filled, is
			// still serialised below.
			e.printStackTrace();
		}	    	
    	return object.toString();
    }

	@Override
	public int describeContents() {
		// No file descriptors are stored, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        // Write order is the contract with the Parcel constructor; keep both lists identical.
        parcel.writeInt(itemId);
        parcel.writeString(channelId);
        parcel.writeInt(newsId);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeInt(releaseTime);
        parcel.writeString(imageUrl);
        parcel.writeString(videoUrl);
        parcel.writeInt(position);
        parcel.writeInt(status);
        parcel.writeInt(expireTime);
        parcel.writeString(sourceUrl);
        parcel.writeInt(sourceId);
        parcel.writeString(shareUrl);
        parcel.writeInt(sourceTypeId);
        
    }

	@Override
	public View createView(View convertView, NewsItem item, ViewGroup parent) {
		// Implements the list-adapter recycling pattern: a supplied row is reused, otherwise a new
		// row is inflated, and in both cases bindView sets every field.
		View outView;
		if (convertView == null) {
			outView = NewsItemViewFactory.createView();
		} else {
			outView = convertView;
		}
		return bindView(outView, item);
	}  
	
	/**
	 * The argument is used as a regular expression over the decimal type id and must match the
	 * whole string: "3|5" matches type 3 or 5, while "1" does not match type 12. An unknown source
	 * id returns false.
	 */
	public boolean matchesSourceType(String sourceTypeId) {
		SourceList sourceList = SourceList.getInstance();
		CSource source = sourceList.findById(this.getSourceId());
		if (source != null) {
			return Integer.toString(source.getSourceTypeId()).matches(sourceTypeId);
		} else {
			return false;
		}		
	}
	
	
	@Override
	  public RemoteViews decorateRemoteViews(RemoteViews rv) {
    	// The application instance serves as context because RemoteViews code has no activity to
    	// hand.
    	Context context = KiboApplication.getInstance();    	
		SpannableString headline;
		
		// Html.fromHtml strips markup, so a title made only of tags counts as empty and the
		// description is shown instead.
		if (Html.fromHtml(this.getTitle()).length() == 0) {
			headline = new SpannableString(Html.fromHtml(this.getDescription()));
		} else {
			headline = new SpannableString(Html.fromHtml(this.getTitle()));
		}

		rv.setTextViewText(IdRes.txtWidgetNewsItem, headline);	
				
		// set the relative time span of the news
		rv.setViewVisibility(IdRes.txtWidgetNewsItemTime, View.VISIBLE);
        // Release times are seconds; multiplying by 1000L makes the product long, because for
        // example 3,000,000 s gives 3,000,000,000 ms, which is past the int maximum of
        // 2,147,483,647.
        rv.setTextViewText(IdRes.txtWidgetNewsItemTime,
                DateUtils.getRelativeTimeSpanString(this.getReleaseTime()*1000L).toString());

		
		// get the source type and set the icon accordingly
		SourceList sourceList = SourceList.getInstance();
		// If the source is not in the list, the logo view keeps the image it already had.
		CSource source = sourceList.findById(this.getSourceId());
		if (source != null) {
			// Source type ids are stored as string resources and parsed on each comparison; a
			// non-numeric resource would throw NumberFormatException.
			if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_facebook)).intValue()) {
				rv.setImageViewResource(IdRes.imgWidgetNewsItemLogo, DrawableRes.widget_news_facebook);
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_twitter)).intValue()) {
				rv.setImageViewResource(IdRes.imgWidgetNewsItemLogo, DrawableRes.widget_news_twitter);
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_google_plus)).intValue()) {
				rv.setImageViewResource(IdRes.imgWidgetNewsItemLogo, DrawableRes.widget_news_google);
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_instagram)).intValue()) {
				rv.setImageViewResource(IdRes.imgWidgetNewsItemLogo, DrawableRes.widget_news_instagram);
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_youtube)).intValue()) {
				rv.setImageViewResource(IdRes.imgWidgetNewsItemLogo, DrawableRes.widget_news_youtube);
			} else {
				// Any type not matched above falls back to the home logo.
				rv.setImageViewResource(IdRes.imgWidgetNewsItemLogo, DrawableRes.widget_news_home);
			}			
		}

		
		// The fill-in intent is merged into the widget's pending-intent template when the row is
		// tapped; its extras tell the receiver this is a news row and carry the parcelled item and
		// its source.
		Intent fillInIntent = new Intent();
		fillInIntent.putExtra("itemType", "news");
		fillInIntent.putExtra("channelId", this.getChannelId());
		fillInIntent.putExtra("news", this);
		fillInIntent.putExtra("newsId", this.getNewsId());
		// Carries the plain text of whichever of title or description was chosen as the headline.
		fillInIntent.putExtra("Title", headline.toString());
		fillInIntent.putExtra("sourceId", this.getSourceId());
		fillInIntent.putExtra("source", SourceList.getInstance().findById(this.getSourceId()));
		rv.setOnClickFillInIntent(IdRes.lolinWidgetNewsItem, fillInIntent);

	    return rv;
	}



	/**
	 * Fills a row whose child views were stored on the root as tags under IdRes keys, so lookups
	 * need no findViewById; every view read from a tag below must exist or the cast/setter will
	 * throw.
	 */
	private View bindView(View view, NewsItem item) {
		Context context = KiboApplication.getInstance();
		View newNewsItem = view;

		// a view tagged as a google item is replaced by a new news item view
	    if ("google".equals(view.getTag(IdRes.idFeedItemType))) {
	    	// A row previously bound with the google tag has a different layout, so a fresh news
	    	// row is inflated rather than reused.
	    	newNewsItem = NewsItemViewFactory.createView();
	    } 

		// an id to know if the view is created somewhere
		newNewsItem.setTag(IdRes.idFeedItem, System.nanoTime());

		// Two theme switches decide whether the actions bar background depends on source type and
		// whether the row background is a nine-patch image or a shape.
		boolean config_news_item_actions_set_color_by_source_type = context.getResources().getBoolean(BooleanResources.config_news_item_actions_set_color_by_source_type);
		boolean config_news_item_background_is_image = context.getResources().getBoolean(BooleanResources.config_news_item_background_is_image);
		RelativeLayout newsItemMainLo = (RelativeLayout) newNewsItem.getTag(IdRes.lorelNewsItemMain);
		RelativeLayout adItemMainLo = (RelativeLayout) newNewsItem.getTag(IdRes.lorelAdItemMain);
		LinearLayout	adOutBrainLo  = (LinearLayout)   newNewsItem.getTag(IdRes.lo_ad_outbrain);
		LinearLayout	adFacebookLo  = (LinearLayout)   newNewsItem.getTag(IdRes.lo_ad_facebook);
		LinearLayout    newsItemAdsLo = (LinearLayout)   newNewsItem.getTag(IdRes.lo_news_item_ads);
		TextView txtNewsItemDataTitleAndDescription = (TextView) newNewsItem.getTag(IdRes.txtNewsItemDataTitleAndDescription);
		TextView txtNewsItemReleaseDate = (TextView) newNewsItem.getTag(IdRes.txtNewsItemReleaseDate);
		TextView txtNewsItemReadMore = (TextView) newNewsItem.getTag(IdRes.txtNewsItemReadMore);
		ImageView imgNewsItemLogo = (ImageView) newNewsItem.getTag(IdRes.imgNewsItemLogo);
		ImageButton ibtnNewsItemArchive = (ImageButton) newNewsItem.getTag(IdRes.ibtnNewsItemArchive);
		ImageButton ibtnNewsItemRemove = (ImageButton) newNewsItem.getTag(IdRes.ibtnNewsItemRemove);
		ImageButton ibtnNewsItemShare = (ImageButton) newNewsItem.getTag(IdRes.ibtnNewsItemShare);
		LinearLayout linNewsItemActions = (LinearLayout) newNewsItem.getTag(IdRes.lolinNewsItemActions);
		LinearLayout linNewsItemData = (LinearLayout) newNewsItem.getTag(IdRes.lolinNewsItemData);
		LinearLayout lolinNewsItemDelete = (LinearLayout) newNewsItem.getTag(IdRes.lolinNewsItemDelete);
		Button btnNewsItemDeleteNo = (Button) newNewsItem.getTag(IdRes.btnNewsItemDeleteNo);
		Button btnNewsItemDeleteYes = (Button) newNewsItem.getTag(IdRes.btnNewsItemDeleteYes);

		// default visibilities
		newsItemMainLo.setVisibility(View.VISIBLE);
		// A recycled row may last have shown an ad, so every ad container is hidden explicitly
		// before binding news data.
		adItemMainLo.setVisibility(View.GONE);
		adOutBrainLo.setVisibility(View.GONE);
		adFacebookLo.setVisibility(View.GONE);
		newsItemAdsLo.setVisibility(View.GONE);

		// get the source
		SourceList sourceList = SourceList.getInstance();
		CSource source = sourceList.findById(this.getSourceId());


		// Status 2 shows the archive-off icon; every other status shows archive-on.
		if (this.getStatus() == 2) {
	    	ibtnNewsItemArchive.setImageDrawable(ThemeResources.getDrawable("icon_news_feed_item_archive_off.png"));
	    } else {
	    	ibtnNewsItemArchive.setImageDrawable(ThemeResources.getDrawable("icon_news_feed_item_archive_on.png"));
	    }

		// either or
	    if (this.getStatus() == 6) {
		    linNewsItemData.setVisibility(View.GONE);
		    lolinNewsItemDelete.setVisibility(View.VISIBLE);
	    } else {
	        linNewsItemData.setVisibility(View.VISIBLE);
	        lolinNewsItemDelete.setVisibility(View.GONE);
	    }

	    // title and description
		SpannableString headline;
		// titleLength is the length of the markup-stripped title and marks where title styling
		// ends in the combined text.
		int titleLength = Html.fromHtml(this.getTitle()).length();
		if (titleLength == 0) {
			headline = new SpannableString(Html.fromHtml(this.getDescription()));
			headline.setSpan(new StyleSpan(Typeface.BOLD), 0, headline.length(), 0);
			headline.setSpan(new ForegroundColorSpan(ThemeResources.getColor("news_item_title_text_color")), 0, headline.length(), 0);
			headline.setSpan(new AbsoluteSizeSpan((int)ThemeResources.getDimension("feed_news_item_title_text_dimension")), 0, headline.length(), 0);
		} else {
			// Concatenation turns both Spanned values into plain text, so only the spans set below
			// style the row; for title "Hi" and description "Body" the text is "Hi\nBody", with
			// bold over 0–2 and normal over 2–7, the newline falling in the description range.
			headline = new SpannableString(Html.fromHtml(this.getTitle()) + "\n" + Html.fromHtml(this.getDescription()));
			headline.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, 0);
			headline.setSpan(new ForegroundColorSpan(ThemeResources.getColor("news_item_title_text_color")), 0, titleLength, 0);
			headline.setSpan(new AbsoluteSizeSpan((int)ThemeResources.getDimension("feed_news_item_title_text_dimension")), 0, titleLength, 0);
			headline.setSpan(new StyleSpan(Typeface.NORMAL), titleLength, headline.length(), 0);
			headline.setSpan(new ForegroundColorSpan(ThemeResources.getColor("news_item_description_text_color")), titleLength, headline.length(), 0);
			headline.setSpan(new AbsoluteSizeSpan((int)ThemeResources.getDimension("feed_news_item_description_text_dimension")), titleLength, headline.length(), 0);
		}
		txtNewsItemDataTitleAndDescription.setText(headline);

		// release date
		txtNewsItemReleaseDate.setText(formatRelativeTime(this.getReleaseTime()));


		// set the read-more label based on source type
		if (source != null) {
			// Action label by source type: one label for the image type, another for the video
			// type, a generic read-more for every other known type, and a view-full-item label
			// when the source is unknown.
			if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_instagram)).intValue()) {
				txtNewsItemReadMore.setText(context.getString(StringIds.txtViewMore));
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_youtube)).intValue()) {
				txtNewsItemReadMore.setText(context.getString(StringIds.txtWatchInFull));
			} else {
				txtNewsItemReadMore.setText(context.getString(StringIds.txtReadMore));
			}
		} else {
			txtNewsItemReadMore.setText(context.getString(StringIds.txtViewFullItem));
		}

		// set source and news item to the content and action views, that is needed by the subviews if clicked.
		txtNewsItemReadMore.setTag(IdRes.idNewsItem, this);
		txtNewsItemReadMore.setTag(IdRes.idSource, source);
		ibtnNewsItemArchive.setTag(IdRes.idNewsItem, this);
		ibtnNewsItemArchive.setTag(IdRes.idNewsItemView, newNewsItem);
		ibtnNewsItemArchive.setTag(IdRes.idSource, source);
		ibtnNewsItemRemove.setTag(IdRes.idNewsItem, this);
		ibtnNewsItemRemove.setTag(IdRes.idNewsItemView, newNewsItem);
		ibtnNewsItemRemove.setTag(IdRes.idSource, source);
		ibtnNewsItemShare.setTag(IdRes.idNewsItem, this);
		ibtnNewsItemShare.setTag(IdRes.idSource, source);
		btnNewsItemDeleteNo.setTag(IdRes.idNewsItem, this);
		btnNewsItemDeleteNo.setTag(IdRes.idNewsItemView, newNewsItem);
		btnNewsItemDeleteNo.setTag(IdRes.idSource, source);
		btnNewsItemDeleteYes.setTag(IdRes.idNewsItem, this);
		btnNewsItemDeleteYes.setTag(IdRes.idNewsItemView, newNewsItem);
		btnNewsItemDeleteYes.setTag(IdRes.idSource, source);
		linNewsItemData.setTag(IdRes.idNewsItem, this);

		/* set the click listeners */
		linNewsItemData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				item.onOpenNews(view);
			}
		});

		// With no known source, neither the actions background nor the logo is touched, so a
		// recycled row keeps its previous values for both.
		if (source != null) {
			// When colouring by source type is off, the default actions background is applied once
			// here; when it is on, the branches below set it, and currently each one uses that
			// same drawable.
			if (!config_news_item_actions_set_color_by_source_type) {
				CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
			}

			if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_facebook)).intValue()) {
				if (config_news_item_actions_set_color_by_source_type) {
					CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
				}
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_twitter)).intValue()) {
				if (config_news_item_actions_set_color_by_source_type) {
					CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
				}
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_google_plus)).intValue()) {
				if (config_news_item_actions_set_color_by_source_type) {
					CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
				}
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_instagram)).intValue()) {
				if (config_news_item_actions_set_color_by_source_type) {
					CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
				}
			} else if (source.getSourceTypeId() == Integer.valueOf(context.getResources().getString(StringIds.feed_source_type_youtube)).intValue()) {
				if (config_news_item_actions_set_color_by_source_type) {
					CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
				}
			} else {
				if (config_news_item_actions_set_color_by_source_type) {
					CompatUtils.setViewBackground(linNewsItemActions, ThemeResources.getDrawable("new_item_actions_background_shape.xml"));
				}
			}

			// load the source logo
			if (source.getLogoUrl() != null && source.getLogoUrl().length() > 0) {
                // Glide loads the logo asynchronously, tied to the application context rather than
                // an activity lifecycle.
                Glide.with(context).load(source.getLogoUrl()).into(imgNewsItemLogo);
			}
		}

		// set the click listeners of the actions
		txtNewsItemReadMore.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
					  item.onOpenNews(v);
				  }
				});
	    // Each action button delegates to the matching NewsItem callback; the tags set above give
	    // that callback its data.
	    ibtnNewsItemRemove.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  item.onRemove(v);
		  }
		});
	    ibtnNewsItemShare.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  item.onShare(v);
		  }
		});
	    
	    ibtnNewsItemArchive.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  item.onArchive(v);
		  }
		});
	    btnNewsItemDeleteNo.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  item.onDeleteNo(v);
		  }
		});
	    btnNewsItemDeleteYes.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			  item.onDeleteYes(v);
		  }
		});


	    // set the background
	    LinearLayout linLoNewsItem = (LinearLayout) newNewsItem.findViewById(IdRes.lo_news_item_linear_layout);
	    // set the height
	    linLoNewsItem.getLayoutParams().height = (int) ThemeResources.getDimension("news_item_main_lo_height_dimension");

	    // Nine-patch image or drawn shape, chosen by the boolean resource read at the start.
	    if (config_news_item_background_is_image) {
	    	CompatUtils.setViewBackground(linLoNewsItem, ThemeResources.getDrawable("news_item_background_image_img.9.png"));
	    } else {
	    	CompatUtils.setViewBackground(linLoNewsItem, ThemeResources.getDrawable("new_item_background_shape.xml"));
	    }

	    // set the margins
	    //---------------------------------------------------------------------
	    ViewGroup.MarginLayoutParams linLOReleaseDateAndReadMoreParams =
	    		(ViewGroup.MarginLayoutParams)linNewsItemData.getLayoutParams();
	    // The cast works only if the content block's parent uses margin-capable layout params;
	    // otherwise ClassCastException is thrown.
	    linLOReleaseDateAndReadMoreParams.rightMargin = (int) ThemeResources.getDimension("news_item_date_lo_margin_end_dimension");
	    //---------------------------------------------------------------------
	    RelativeLayout rloReadMoreAndReleasedate = (RelativeLayout) newNewsItem.findViewById(IdRes.relativeLayout);
	    // The topmargin is adjusted.
	    ViewGroup.MarginLayoutParams rLOReadMoreAndReleaseDateParams =
	    		(ViewGroup.MarginLayoutParams)rloReadMoreAndReleasedate.getLayoutParams();
	    // The date/read-more container's top margin is themed here; it is found by id rather than
	    // by tag, unlike the other children.
	    rLOReadMoreAndReleaseDateParams.topMargin = (int) ThemeResources.getDimension("news_item_data_holding_textviews_read_more_and_release_date_margin_top");
	    //---------------------------------------------------------------------

		return newNewsItem;
	}
	
	/**
	 * Formats the news release time relative to now, similar to [21 minutes ago]
	 */
	private String formatRelativeTime(final int timestamp) {
        // Seconds are converted to milliseconds as a long before formatting, giving text such as
        // "21 minutes ago" relative to the current clock.
        return DateUtils.getRelativeTimeSpanString(timestamp*1000L).toString();
	}

}
