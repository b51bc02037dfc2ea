package com.melbenex.mobi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.host.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {
    @Test
    public void applicationStartsInTheInstallProcess() throws Exception {
        Application app = AppHost.start("com.melbenex.mobi.activities.ActInstallManager");
        assertEquals(ProcessType.INSTALL, ((KiboApplication) app).getProcessType());
    }
}
