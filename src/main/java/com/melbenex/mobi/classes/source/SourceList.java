/*
 * Keeps one shared list of sources that is filled from the database and refilled whenever the
 * event bus delivers a label or handler exception event, the latter also refreshing the news cache
 * afterwards.
 */
package com.melbenex.mobi.classes.source;

import com.melbenex.mobi.bus.BusEventLabel;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.classes.news.NewsCache;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.network.responses.HandlerException;

import java.util.ArrayList;

public class SourceList extends ArrayList<CSource>{

    public static SourceList getInstance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder{
        /**
         * Built on the first getInstance call, since the JVM initialises this holder class lazily
         * and only once.
         */
        private static SourceList instance = createInstance();
        private static SourceList createInstance()
        {
            return new SourceList();
        }
    }

    private SourceList(){
        reload();
        // Registration comes after the first load, so events are handled only once the list is
        // filled.
        EventBus.getInstance().register(this);
    }

    public void reload(){
        // Clearing first keeps repeated reloads from appending duplicate entries.
        this.clear();
        AdNewsDatabase.getInstance().loadSources(this);
    }

    public void onEvent(BusEventLabel m) {
        LoggerProvider.getLogger().debug("OnEventReceived","ArrayOfSources -> reloading from process " + m.getText());
        reload();
    }

    public void onEvent(HandlerException m) {
        LoggerProvider.getLogger().debug("OnEventReceived","ArrayOfSources Updated -> reloading from process " + m.getText());
        reload();
        // News is reloaded after the sources, so it sees the refreshed list.
        NewsCache.getInstance().reload();
    }

    /**
     * Linear scan that returns the first match, or null if no source has the id.
     */
    public CSource findById(int id) {
        for(int i = 0 ; i < this.size() ; i++){
            if(this.get(i).getId() == id){
                return this.get(i);
            }
        }

        return null;
    }
}
