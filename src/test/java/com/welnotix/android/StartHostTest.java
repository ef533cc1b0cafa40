/*
 * Two checks that the Robolectric host is ready for startup: ARouter's provider lookup works,
 * which needs its route tables loaded, and the process-name check reports the main process.
 */
package com.welnotix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.utils.AndroidProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the start rests on from the Robolectric host (robolectric.properties). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartHostTest {

    @Test
    public void routerFindsItsTablesSoProvidersResolve() {
        ARouter.init(RuntimeEnvironment.getApplication());
        // A non-null provider means a loaded route table registered it.
        assertNotNull(ARouter.getInstance().navigation(AutowiredService.class));
    }

    @Test
    public void theAppRunsInItsMainProcess() {
        assertTrue(AndroidProcessUtils.isMainProcessName());
    }
}
