// Stand-in for the Yahoo Search SDK's ui.contentfragment.LocalPreviewFragment: shows the local result handed in its arguments.
package com.yahoo.mobile.client.share.search.ui.contentfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.share.search.data.LocalData;

public class LocalPreviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        LocalData data = findLocalData(getArguments());
        if (data != null) {
            StringBuilder text = new StringBuilder();
            append(text, data.getTitle());
            append(text, data.getAddress());
            append(text, join(data.getCity(), data.getState(), data.getZip()));
            append(text, data.getSourceUrl());
            view.setText(text.toString());
        }
        return view;
    }

    private static LocalData findLocalData(Bundle arguments) {
        if (arguments == null) {
            return null;
        }
        arguments.setClassLoader(LocalData.class.getClassLoader());
        for (String key : arguments.keySet()) {
            Object value = arguments.get(key);
            if (value instanceof LocalData) {
                return (LocalData) value;
            }
        }
        return null;
    }

    private static String join(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append(' ');
                }
                joined.append(part);
            }
        }
        return joined.toString();
    }

    private static void append(StringBuilder text, String line) {
        if (line != null && !line.isEmpty()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }
}
