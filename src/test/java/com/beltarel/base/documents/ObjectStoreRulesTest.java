package com.beltarel.base.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aliyun.android.oss.OSSException;
import com.aliyun.android.oss.a_2;
import com.aliyun.android.oss.request.GetObjectRequest;
import com.beltarel.base.BaseApplication;
import com.beltarel.server.ObjectStore;
import com.beltarel.server.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The object store's rules as the app's OSS client meets them: signatures, unknown keys, XML errors. */
@RunWith(RobolectricTestRunner.class)
public class ObjectStoreRulesTest {
    private ServerFixture fixture;
    private ObjectStore store;

    @Before
    public void setUp() {
        fixture = new ServerFixture();
        store = ObjectStore.of(fixture.server);
        store.put("kept.txt", "kept".getBytes());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private static String failure(GetObjectRequest request) {
        try {
            request.fetch();
        } catch (OSSException e) {
            return e.getMessage();
        }
        fail("no OSSException");
        return null;
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefused() {
        a_2 client = new a_2();
        client.a(BaseApplication.ossAccessKey);
        client.b("not-the-secret");
        assertFalse(client.deleteObject("onecrm", "kept.txt"));
        assertArrayEquals("kept".getBytes(), store.object("kept.txt"));

        GetObjectRequest request = new GetObjectRequest("onecrm", "kept.txt");
        request.setCredentials(BaseApplication.ossAccessKey, "not-the-secret");
        String message = failure(request);
        assertTrue(message, message.startsWith("SignatureDoesNotMatch: "));

        // the signed resource names the bucket: a request signed for another bucket is refused too
        request = new GetObjectRequest("otherbucket", "kept.txt");
        request.setCredentials(BaseApplication.ossAccessKey, BaseApplication.ossSecretKey);
        assertTrue(failure(request).startsWith("SignatureDoesNotMatch: "));
    }

    @Test
    public void anUnknownKeyComesBackAsTheXmlErrorNoSuchKey() {
        GetObjectRequest request = new GetObjectRequest("onecrm", "missing.txt");
        request.setCredentials(BaseApplication.ossAccessKey, BaseApplication.ossSecretKey);
        String message = failure(request);
        assertTrue(message, message.startsWith("NoSuchKey: The specified key does not exist. (RequestId "));
        assertFalse(BaseApplication.getOssClient().downloadObject("onecrm", "missing.txt", "/tmp/never"));
        assertTrue(BaseApplication.getOssClient().deleteObject("onecrm", "kept.txt"));
        assertFalse(BaseApplication.getOssClient().deleteObject("onecrm", "kept.txt"));
    }
}
