/*
 * An image view that launches a search when tapped. Each of the three constructors stores the
 * context, gets the event manager for that context and installs a click listener that calls
 * launchSearch.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.yahoosearch.YahooSearchManager;

public class ViewYahooSearch extends ImageView {

    private Context context;
    private EventManager yahooSearchHelper;


    public ViewYahooSearch(Context context) {
        super(context);
        this.context = context;
        initSearch();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                launchSearch();

            }
        });
    }

    public ViewYahooSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSearch();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                launchSearch();
            }
        });
    }

    public ViewYahooSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSearch();
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                launchSearch();
            }
        });
    }


    private void initSearch() {
        yahooSearchHelper = EventManager.getInstance(context);

    }

    /**
     * Passes the context this view was built with, along with a source tag that names the keyboard
     * as the entry point, to the search manager singleton.
     */
    private void launchSearch() {

        // Search opened from the keyboard
        YahooSearchManager.getInstance().launchSearch(context, "fromKeyboard");

    }

}
