/*
 * Installs a package record under the app's own package name carrying a made-up certificate, so
 * the shadow PackageManager reports that certificate to Main. The test then creates Main and
 * checks that none of the start-up state was touched.
 */
package VelreLia.Main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the genuine signing certificate Main finishes and loads nothing. */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
	@Test
	public void refusesWithoutGenuineCertificate() {
		PackageInfo info = new PackageInfo();
		info.packageName = RuntimeEnvironment.getApplication().getPackageName();
		info.signatures = new Signature[] { new Signature("0123456789abcdef") };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		// These are set to the opposite of what a finished start-up leaves, so the assertions
		// below can only pass if onCreate stopped early.
		Globals.mainView = null;
		Globals.loading = true;

		Main main = Robolectric.buildActivity(Main.class).create().get();

		assertTrue(main.isFinishing());
		assertNull(Globals.mainView);
		assertTrue(Globals.loading);
		assertFalse(Globals.fileExists(Globals.oziPath + "/System Files"));
	}
}
