package com.cylatra.liferange.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.MainActivity;
import com.cylatra.liferange.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * The start command's host (mvn test -Dtest=StartApp). Android's part is played by Robolectric: it
 * starts the server stand-in (stubs/server) on a free local port, points the app at it through the
 * liferange.server setting, launches the app's launcher activity as Android does, lets its
 * countdown run into MainActivity, and saves a picture of each screen it shows under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        server.start();
        System.setProperty("liferange.server", "http://127.0.0.1:" + server.getListeningPort());
        System.out.println("Server stand-in at " + System.getProperty("liferange.server"));
        // Two posts that another user has already published, so the home list has something to show
        String user = call("user/regist", "account", "13800000001", "pwd", "123456", "name", "李先生")
                .getAsJsonObject("data").get("code").getAsString();
        call("life/publishCircle", "userCode", user, "categoryId", "11", "pid", "1", "title", "出租",
                "content", "土地出租20亩", "name", "李先生", "phone", "13800000001");
        call("life/publishCircle", "userCode", user, "categoryId", "6", "pid", "0", "title", "招聘",
                "content", "同城招聘司机", "name", "李先生", "phone", "13800000001");

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(launchedClass(launch), launch).setup().get();
        save(splash, "splash");

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView posts = main.findViewById(R.id.rv_message);
        for (int i = 0; i < 250 && (posts.getAdapter() == null || posts.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        save(main, "home");
        server.stop();
    }

    /** A POST to the server with the fields in the query, as the app sends a post; gives the answer. */
    private static JsonObject call(String path, String... fields) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        URL url = new URL(System.getProperty("liferange.server") + "/" + path + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchedClass(Intent launch) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    }

    private static void save(Activity activity, String name) throws Exception {
        // A few frames pass, so the views lay out and show what has arrived (Glide loads off the main thread)
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": " + file.getAbsolutePath());
    }
}
