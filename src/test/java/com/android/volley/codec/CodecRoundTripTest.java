/*
 * Sends real requests through SocketNetwork and the codec to a local watch-platform server started
 * on a free port. The tests cover the first key exchange, registration and login result codes, the
 * layout of encoded requests, decoding of a reply built the way the platform builds one, a
 * TimeoutError from a server that never answers, and a short reply that deletes the stored key.
 * setUp points the static files folder at a temp directory and clears the static key, and @After
 * clears it again, so each test starts with no key.
 */
package com.android.volley.codec;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.socket.IOUtil;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import server.WatchPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The socket codec against the watch platform stand-in (stubs/server) on a free port. It needs none
 * of the app's start-up, so it runs under a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodecRoundTripTest {

    // the key the codec keeps is static, so its folder is too
    private static final File FILES = new File(System.getProperty("java.io.tmpdir"), "codec-test-" + System.nanoTime());

    /**
     * Built fresh in each setUp against that test's server port.
     */
    private SocketNetwork network;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which is read back and written into the config
        // file below.
        int port = WatchPlatform.start(0, new File("stubs/server/watch-data.json"));
        FILES.mkdirs();
        // Set before any request, so the key file is written into the temp folder.
        SocketClient.filesDir = FILES.getPath();
        dropKey();
        // SocketNetwork reads the server address from a config file holding a single
        // socket=host:port line.
        network = new SocketNetwork(config("socket=127.0.0.1:" + port));
    }

    /**
     * The codec keeps its key in a static field: a key made with another server before or after
     * these tests is dropped, as a new process has none.
     */
    @After
    public void dropKey() throws Exception {
        // The static field is cleared through reflection, since the test has no other way to reset
        // it.
        java.lang.reflect.Field key = CodecFactory.class.getDeclaredField("key");
        key.setAccessible(true);
        key.set(null, null);
    }

    private String config(String line) throws Exception {
        // Each call makes a new file, so tests that need another address can build their own
        // SocketNetwork.
        File config = File.createTempFile("server_config", "", FILES);
        FileWriter writer = new FileWriter(config);
        writer.write(line + "\n");
        writer.close();
        return config.getPath();
    }

    private <T> T send(BasicParams params, Class<T> resultClass) throws Exception {
        // The request has no listener; performRequest runs synchronously and returns the raw
        // response, which Parser turns into the result class.
        NetworkResponse response = network.performRequest(new SocketRequest<T>(params, null));
        return Parser.parse(response, resultClass);
    }

    @Test
    public void registerAndLoginThroughTheCodec() throws Exception {
        // The suffix is 0 to 9999 with no zero padding, so the number can be 8 to 11 digits long.
        String phone = "1380000" + (int) (Math.random() * 10000);
        // Result code 0 means success; this first request also starts the key exchange.
        assertEquals(0, send(new GetValidCodeParams(phone, "86"), BasicResult.class).code);
        // the key exchange happened and its key is kept for the next requests
        assertTrue(new File(SocketClient.filesDir, "key").exists());

        // A wrong verification code gives code 6; the right one is taken from the SMS map the
        // server fills in when a code is requested.
        assertEquals(6, send(new RegisterParams(phone, "pw", "000000x", "86"), BasicResult.class).code);
        assertEquals(0, send(new RegisterParams(phone, "pw", WatchPlatform.SMS.get(phone), "86"), BasicResult.class).code);

        LoginResult login = send(new LoginParams(phone, "pw", "86"), LoginResult.class);
        assertEquals(0, login.code);
        assertEquals(phone, login.result.username);
        // A successful login returns a 32-character userkey.
        assertEquals(32, login.result.userkey.length());
        // A wrong password gives code 1.
        assertEquals(1, send(new LoginParams(phone, "wrong", "86"), LoginResult.class).code);
    }

    @Test
    public void encoderOutputIsAppidAndCipherText() throws Exception {
        send(new GetValidCodeParams("13900009999", "86"), BasicResult.class);
        // Reads back the key that the first request's exchange saved to the file.
        YQKey key = YQKey.deSerializeFromFile(new File(SocketClient.filesDir, "key"));
        byte[] plain = "{\"cmd\":\"heartbeat\"}".getBytes();

        byte[] encoded = new YQEncoder(key).encode(plain, true);
        byte[] appid = key.getAppid();
        // The encoded bytes start with the key's appid, byte for byte.
        for (int i = 0; i < appid.length; i++)
            assertEquals(appid[i], encoded[i]);
        // The plain JSON must not appear anywhere in the output, which shows the body is
        // encrypted.
        assertFalse(new String(encoded).contains("heartbeat"));

        // a reply as the platform sends it: "SECRET" + BASE64(DES(data))
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key.getSecretKey());
        byte[] body = Coder.encryptBASE64(cipher.doFinal(plain)).getBytes();
        byte[] reply = new byte[6 + body.length];
        System.arraycopy("SECRET".getBytes(), 0, reply, 0, 6);
        System.arraycopy(body, 0, reply, 6, body.length);
        assertEquals(new String(plain), new String(new YQDecoder(key).decode(reply, true)));
    }

    @Test
    public void silentServerGivesTimeoutError() throws Exception {
        // A ServerSocket with port 0 that never accepts or writes, so the client gets no reply and
        // times out.
        ServerSocket silent = new ServerSocket(0);
        try {
            // Any result other than a TimeoutError fails the test: a return reaches fail(), and
            // another exception leaves the method.
            new SocketNetwork(config("socket=127.0.0.1:" + silent.getLocalPort()))
                    .performRequest(new SocketRequest<BasicResult>(new GetValidCodeParams("13900000000", "86"), null));
            fail();
        } catch (TimeoutError expected) {
        } finally {
            silent.close();
        }
    }

    @Test
    public void shortReplyDropsTheKey() throws Exception {
        // Makes sure a key exists, so the test can check afterwards that it was deleted.
        send(new GetValidCodeParams("13900008888", "86"), BasicResult.class);
        final ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // A one-shot server reads one length-prefixed request and answers with a 2-byte body
            // "-1". The trailing read keeps the connection open until the client closes it.
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                IOUtil.read(in, IOUtil.readInt(in));
                OutputStream out = s.getOutputStream();
                IOUtil.writeInt(out, 2);
                out.write("-1".getBytes());
                in.read();
            } catch (Exception ignored) {
            }
        }).start();

        Socket socket = new Socket("127.0.0.1", server.getLocalPort());
        // Goes through SocketStack directly, so the reply is seen without the codec's parsing.
        SocketStack.send(socket, "{\"cmd\":\"heartbeat\"}".getBytes());
        // receive() turns the "-1" reply into this message.
        assertEquals("服务器找不到appid", new String(SocketStack.receive(socket)));
        socket.close();
        server.close();
        // That reply must also delete the stored key file.
        assertFalse(new File(SocketClient.filesDir, "key").exists());

        // the next request makes a new key
        assertEquals(0, send(new GetValidCodeParams("13900008887", "86"), BasicResult.class).code);
    }
}
