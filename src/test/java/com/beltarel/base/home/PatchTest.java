/*
 * Drives Home's self-update by binary patch end to end against a local server fixture. Before each
 * test, setUp starts a new ServerFixture, makes a temp directory for keys and apks, and clears the
 * PatchManager singleton by reflection. serve() does the rest of the preparation: it makes keys
 * with the JDK's keytool, builds a new apk from the installed one, signs it with jarsigner, diffs
 * the two with jbsdiff and stores the patch under the installed apk's MD5. It must run before
 * Home.launch, so the patch exists and the package's signatures are set when Home asks for it.
 * Each test then waits for either an apk install intent or the refusal toast.
 */
package com.beltarel.base.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.beltarel.base.Screens;
import com.beltarel.base.patch.ApkUtils;
import com.beltarel.server.PatchStore;
import com.beltarel.server.ServerFixture;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The binary-patch self-update Home asks for: GET /patch/<md5>, download, bspatch, signature check, install. */
@RunWith(RobolectricTestRunner.class)
public class PatchTest {
    /**
     * Robolectric's application; its package manager shadow is also where serve() replaces the
     * installed signatures.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerFixture fixture;
    private File dir;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        // Holds the keystores, the built apks and tool.log; each test gets its own directory.
        dir = Files.createTempDirectory("patch").toFile();
        // A fresh process: the PatchManager singleton of an earlier test holds that test's (gone) Home.
        java.lang.reflect.Field instance = com.beltarel.base.patch.PatchManager.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set with a null
        // receiver.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Runs a JDK tool by name and fails the test, labelled with the tool's name, when it exits
     * with anything but 0.
     */
    private void run(String... command) throws Exception {
        String[] line = command.clone();
        // Only the first element is replaced with the path of the running JDK's copy of the tool;
        // the clone leaves the caller's array untouched.
        line[0] = System.getProperty("java.home") + "/bin/" + command[0];
        // Standard error is merged into standard output and written to tool.log, which each run
        // overwrites.
        Process p = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(new File(dir, "tool.log")).start();
        assertEquals(command[0], 0, p.waitFor());
    }

    /** A key of its own (keytool), and the Android signature of its certificate. */
    private Signature key(String alias) throws Exception {
        File store = new File(dir, alias + ".p12");
        // The store password must match the one newApk passes to jarsigner and the one used to
        // load the store below.
        run("keytool", "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret1",
                "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "100");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "secret1".toCharArray());
        }
        // The Android Signature is built from the certificate's encoded bytes, the same form the
        // package manager reports.
        return new Signature(ks.getCertificate(alias).getEncoded());
    }

    /** The installed apk with one more entry, signed (jarsigner) with the given key. */
    private byte[] newApk(String alias) throws Exception {
        File apk = new File(dir, alias + ".apk");
        // key(alias) must already have run, since jarsigner below reads the keystore named after
        // the alias.
        try (ZipFile old = new ZipFile(new File(installedPath()));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            for (Enumeration<? extends ZipEntry> e = old.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Only entry names and bytes are copied; the installed apk's entry metadata is not
                // carried over.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(old.getInputStream(entry).readAllBytes());
            }
            // The added entry makes the target differ from the installed apk. If the installed apk
            // already had this name, ZipOutputStream would throw on the duplicate entry.
            out.putNextEntry(new ZipEntry("assets/version.txt"));
            out.write("2".getBytes(StandardCharsets.UTF_8));
        }
        run("jarsigner", "-keystore", new File(dir, alias + ".p12").getPath(), "-storepass", "secret1", apk.getPath(), alias);
        return Files.readAllBytes(apk.toPath());
    }

    private String installedPath() {
        return ApkUtils.getApkSourcePath(app, app.getPackageName());
    }

    /** The server holds a patch from the installed apk to the new one; the installed app is signed with "mine". */
    private byte[] serve(String signedWith) throws Exception {
        // The "mine" key is always made, because the installed package is always given its
        // signature; any other alias gets its own key for signing the new apk.
        Signature mine = key("mine");
        if (!signedWith.equals("mine")) key(signedWith);
        // Overwrites the installed package's signatures, so Home compares the patched apk's signer
        // against "mine".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {mine};
        byte[] installed = Files.readAllBytes(new File(installedPath()).toPath());
        byte[] target = newApk(signedWith);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(installed, target, patch);
        // BigInteger(1, digest) reads the digest as a positive number, and %032x pads it to 32 hex
        // digits. A digest whose first byte is 0x00 therefore keeps its two leading zeros.
        PatchStore.of(fixture.server).put(String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(installed))), patch.toByteArray());
        return target;
    }

    @Test
    public void patchSignedLikeTheAppIsInstalled() throws Exception {
        byte[] target = serve("mine");
        Home.launch("tok-patch-1");
        Intent[] install = new Intent[1];
        // Drains started activities until one with ACTION_VIEW shows up and keeps it; other
        // started activities are skipped.
        Screens.waitFor("install intent", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installed file must equal, byte for byte, the apk that serve() built, so the applied
        // patch rebuilt the target exactly.
        assertArrayEquals(target, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void patchSignedByAnotherKeyIsRefused() throws Exception {
        serve("other");
        Home.launch("tok-patch-2");
        // Waits for the toast Home shows when the signer of the rebuilt apk does not match the
        // installed one.
        Screens.waitFor("refusal", () -> "新apk已合成失败，签名不一致".equals(ShadowToast.getTextOfLatestToast()));
        Intent next;
        // Every activity started during the refusal is checked, and none may carry a MIME type, so
        // no apk install was started.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(null, next.getType());
        }
    }

    /** The md5 the server is asked for keeps its leading zeros (32 hex digits). */
    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        File file = new File(dir, "f");
        Files.write(file.toPath(), "apk 111".getBytes(StandardCharsets.UTF_8));
        // The expected digest begins with "00", so a formatting step that dropped leading zeros
        // would produce 30 digits and fail here.
        assertEquals("00bed22053d1a3c033fc7aebbbdaec0f", ApkUtils.md5(file));
        // A directory has no readable content, and md5 answers null for it.
        assertNull(ApkUtils.md5(dir));
    }
}
