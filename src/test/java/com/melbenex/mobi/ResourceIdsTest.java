/*
 * Checks under Robolectric, with a plain Application, that the text-input engine's R class
 * resolves to the app's own resources, by comparing a string value and a drawable's entry name.
 */
package com.melbenex.mobi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    /** The text-input engine's R writes its ids as numbers: they must name the app's own resources. */
    @Test
    public void engineIdsPointAtTheAppsResources() {
        // Reading the same string through both ids catches an engine id that points at some other
        // resource of the app.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.kibo_app_name),
                context.getString(com.melrizo.textinput.R.string.kibo_app_name));
        // Entry names are compared because drawables have no text value to compare.
        assertEquals("ic_launcher",
                context.getResources().getResourceEntryName(com.melrizo.textinput.R.drawable.ic_launcher));
    }
}
