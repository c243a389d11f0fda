/*
 * Stand-in for the Unity engine as the host of the app: Robolectric runs the app (it creates App),
 * this program starts the launcher activity, then reads commands from standard input, one a
 * line, and acts on them as the C# game and Android would (README, "The host's commands").
 * UnitySendMessage lines are printed by the UnityPlayer stand-in.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.dalriren.unity.delegate.unity.DelegateActivity;
import com.dalriren.unity.delegate.unity.IActivityDelegate;
import com.unity3d.player.UnityPlayer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSystem;

@RunWith(Host.Runner.class)
@Config(shadows = ShadowImagesMedia.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /**
     * The app's own packages. Robolectric instruments them so that their System.currentTimeMillis()
     * reads the host's clock, which `advance` moves on.
     */
    private static final String[] APP_PACKAGES = {
        "com.minovex.", "com.drarania.", "com.dalriren.", "app.tag.", "validation.", "resource.", "puzzle.",
        "pushcore.", "pushdata.", "pushlog."
    };
    private static final String EOF = new String("EOF");
    private static final Object NO_FIT = new Object();

    public static void main(String[] args) {
        // Stand-in servers register their paths on LocalServer (before this line or in their own
        // code); the app's server hosts are settings pointing at this URL.
        AdConfigHandler.install();
        LocalServer.handle("/push/token", new PushTokenHandler());
        GrtConfigServer.register();
        LocalServer.handle("/ping", exchange -> { // a URL the game pings (NativeUtils.requestURLWithUA)
            System.out.println("local-server GET " + exchange.getRequestURI() + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NO_CONTENT, -1);
            exchange.close();
        });
        System.setProperty("backend.local.server", LocalServer.start());
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's runner, with the app's packages instrumented. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
            for (String pkg : APP_PACKAGES) {
                builder.addInstrumentedPackage(pkg);
            }
            return builder.build();
        }
    }

    private Application app;
    /** The app's task, bottom first; only the top activity can be resumed. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Whether the top activity is resumed (the game is in front). */
    private boolean shown;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host's clock starts at the machine's time (the host class itself is not instrumented).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        settle();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            launchActivity(launch);
        } else {
            System.err.println("host: the manifest names no launcher activity");
        }
        settle();
        System.out.flush();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String next; (next = in.readLine()) != null; ) {
                    lines.put(next);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        }, "host-stdin");
        reader.setDaemon(true);
        reader.start();
        System.err.println("host: ready");
        while (true) {
            String line = lines.poll(100, TimeUnit.MILLISECONDS);
            if (line == null) {
                try {
                    step();
                } catch (Throwable e) {
                    error(e);
                }
                System.out.flush();
                continue;
            }
            if (line == EOF) {
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(line);
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
                e.getCause().printStackTrace();
            } catch (Throwable e) {
                error(e);
            }
            try {
                settle();
            } catch (Throwable e) {
                error(e);
            }
            System.out.flush();
        }
    }

    private void command(String line) throws Exception {
        List<String> words = split(line);
        switch (words.get(0)) {
            case "call":
                call(arg(words, 1), arg(words, 2), words.subList(3, words.size()));
                break;
            case "advance":
                advance(Long.parseLong(arg(words, 1)));
                break;
            case "notifications":
                notifications();
                break;
            case "tap":
                tap(Integer.parseInt(arg(words, 1)));
                break;
            case "start":
                launchActivity(new Intent(app, load(arg(words, 1))));
                break;
            case "screen":
                screen();
                break;
            case "click":
                click(arg(words, 1));
                break;
            case "send": {
                String rest = line.substring(line.indexOf(arg(words, 1)) + words.get(1).length()).trim();
                if (rest.length() > 1 && (rest.charAt(0) == '\'' || rest.charAt(0) == '"')
                        && rest.charAt(rest.length() - 1) == rest.charAt(0)) {
                    rest = rest.substring(1, rest.length() - 1);
                }
                send(load(words.get(1)), rest.isEmpty() ? "{}" : rest);
                break;
            }
            case "pick": { // answers the pending pick as the system's picker would
                ShadowActivity.IntentForResult pending = shadowOf(UnityPlayer.currentActivity).getNextStartedActivityForResult();
                if (pending == null) throw new IllegalStateException("no pending pick");
                if (words.size() < 2) { // no file: the user backed out of the picker
                    shadowOf(UnityPlayer.currentActivity).receiveResult(pending.intent, Activity.RESULT_CANCELED, null);
                    break;
                }
                shadowOf(UnityPlayer.currentActivity).receiveResult(pending.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new java.io.File(arg(words, 1)).getAbsoluteFile())));
                break;
            }
            case "home":
                if (shown) {
                    top().pause().stop();
                    shown = false;
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words.get(0));
        }
    }

    // ---- call ----

    private void call(String className, String name, List<String> args) throws Exception {
        args.replaceAll(s -> s.replace("$LOCAL", System.getProperty("backend.local.server"))); // the local server's URL
        Class<?> cls = load(className);
        // An activity delegate's methods are called on the one the current activity runs, as the game reaches it.
        Object target = IActivityDelegate.class.isAssignableFrom(cls) && UnityPlayer.currentActivity instanceof DelegateActivity
            ? ((DelegateActivity) UnityPlayer.currentActivity).getDelegate(cls.asSubclass(IActivityDelegate.class)) : null;
        List<Method> fit = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && (Modifier.isStatic(m.getModifiers()) || target != null)
                    && m.getParameterCount() == args.size()) {
                fit.add(m);
            }
        }
        if (fit.isEmpty()) {
            throw new NoSuchMethodException("no public " + (target == null ? "static " : "") + "method " + name + " with " + args.size()
                + " parameter(s) in " + className);
        }
        // Numbers and booleans before strings, so "5" goes to an int overload first.
        fit.sort(Comparator.comparingLong(m -> java.util.Arrays.stream(m.getParameterTypes())
            .filter(t -> t == String.class || t == Object.class).count()));
        for (Method m : fit) {
            Object[] values = new Object[args.size()];
            boolean ok = true;
            for (int i = 0; i < values.length && ok; i++) {
                values[i] = convert(m.getParameterTypes()[i], args.get(i));
                ok = values[i] != NO_FIT;
            }
            if (ok) {
                Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("-> " + format(result));
                }
                return;
            }
        }
        throw new IllegalArgumentException("arguments do not fit " + fit.get(0));
    }

    private Object convert(Class<?> type, String text) throws ReflectiveOperationException {
        try {
            if (text.startsWith("new:") && type != String.class) { // an object of that class, made with its no-argument constructor
                Object made = load(text.substring(4)).getDeclaredConstructor().newInstance();
                return type.isInstance(made) ? made : NO_FIT;
            } else if (type == String.class || type == Object.class) {
                return text;
            } else if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(text);
            } else if (type == boolean.class || type == Boolean.class) {
                return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : NO_FIT;
            } else if (text.equals("activity") && type.isInstance(UnityPlayer.currentActivity)) {
                return UnityPlayer.currentActivity;
            } else if (text.equals("context") && type.isInstance(app)) {
                return app;
            }
        } catch (NumberFormatException e) {
            return NO_FIT;
        }
        return NO_FIT;
    }

    private static String format(Object value) {
        if (value == null || !value.getClass().isArray()) {
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < Array.getLength(value); i++) {
            text.append(i > 0 ? ", " : "").append(format(Array.get(value, i)));
        }
        return text.append(']').toString();
    }

    // ---- the clock and alarms ----

    private void advance(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager shadowAlarmManager = shadowOf(alarmManager);
        for (int n = 0; n < 10000; n++) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            long nextAt = 0;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowAlarmManager.getScheduledAlarms()) {
                long at = dueAt(alarm);
                if (at <= end && (next == null || at < nextAt)) {
                    next = alarm;
                    nextAt = at;
                }
            }
            if (next == null) {
                break;
            }
            // Each alarm fires exactly at its trigger time, in time order. Android treats alarms
            // set with set() or setRepeating() as inexact since API 19 and may deliver them later,
            // batched.
            runMainLooperUntil(nextAt);
            System.out.println("alarm " + shadowOf(next.operation).getSavedIntent());
            // The alarm is cancelled before delivery and never set again, so a repeating alarm
            // fires only once here. Android would arm its next interval after each delivery.
            alarmManager.cancel(next.operation);
            deliver(next.operation);
            settle();
        }
        runMainLooperUntil(end);
    }

    /** When an alarm falls due, on the uptime clock. */
    private static long dueAt(ShadowAlarmManager.ScheduledAlarm alarm) {
        long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
            ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
        return SystemClock.uptimeMillis() + alarm.triggerAtTime - now;
    }

    /** Runs the main looper's tasks in time order up to end, then sets the clock to end. */
    private void runMainLooperUntil(long end) {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        for (int n = 0; n < 100000; n++) {
            long next = mainLooper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            if (next > SystemClock.uptimeMillis()) {
                SystemClock.setCurrentTimeMillis(next);
            }
            step();
        }
        if (end > SystemClock.uptimeMillis()) {
            SystemClock.setCurrentTimeMillis(end);
        }
        step();
    }

    // ---- notifications ----

    private void notifications() {
        StatusBarNotification[] all = app.getSystemService(NotificationManager.class).getActiveNotifications();
        if (all.length == 0) {
            System.out.println("no notifications");
        }
        for (StatusBarNotification posted : all) {
            Notification notification = posted.getNotification();
            System.out.println("notification " + posted.getId()
                + (posted.getTag() == null ? "" : " tag=" + posted.getTag())
                + " title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private void tap(int id) throws Exception {
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : notificationManager.getActiveNotifications()) {
            if (posted.getId() != id) {
                continue;
            }
            Notification notification = posted.getNotification();
            if (notification.contentIntent == null) {
                throw new IllegalStateException("notification " + id + " has no content intent");
            }
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                notificationManager.cancel(posted.getTag(), id);
            }
            deliver(notification.contentIntent);
            return;
        }
        throw new IllegalArgumentException("no notification " + id);
    }

    /** Sends a PendingIntent as Android would: starts the activity, or broadcasts (the app's are one or the other). */
    private void deliver(PendingIntent pendingIntent) throws Exception {
        ShadowPendingIntent shadow = shadowOf(pendingIntent);
        Intent intent = new Intent(shadow.getSavedIntent());
        if (shadow.isActivityIntent()) {
            launchActivity(intent);
        } else {
            // onReceive is called at once, inside this call, on a new instance of the named class,
            // with no manifest or permission check. Android delivers only to declared or
            // registered receivers, and later on the main thread.
            broadcast(intent);
        }
    }

    /** An explicit broadcast (the app sends no other) reaches a new instance of that receiver. */
    private void broadcast(Intent intent) throws Exception {
        ((BroadcastReceiver) load(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
            .onReceive(app, intent);
    }

    // ---- activities and services ----

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Starts an activity the way Android's task rules would for its launch mode. */
    @SuppressWarnings("unchecked")
    private void launchActivity(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            component = resolved == null ? null : new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        Class<?> cls = component == null ? null : loadOrNull(component.getClassName());
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            // An intent that no activity class here answers is only printed. Android would start
            // the matching activity of another app, or throw ActivityNotFoundException when
            // nothing resolves the intent.
            System.out.println("startActivity " + intent);
            return;
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception notInManifest) {
            // started by class name, as `start` does
        }
        int index = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls) {
                index = i;
            }
        }
        // The app's intents carry no flag that changes this (its launcher is singleTask).
        if (index >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
            clearAbove(index);
            toFront(intent);
            return;
        }
        // Every other case, singleTop included, builds a new instance on top. Android hands a
        // singleTop activity that is already on top the intent through onNewIntent instead.
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : top();
        boolean wasShown = shown;
        if (prev != null && wasShown) {
            prev.pause();
        }
        try {
            stack.add(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup());
        } catch (RuntimeException e) {
            if (prev != null && wasShown) {
                prev.resume();
            }
            throw e;
        }
        shown = true;
        if (prev != null && wasShown) {
            prev.stop();
        }
    }

    private void clearAbove(int index) {
        while (stack.size() > index + 1) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            if (shown) {
                controller.pause().stop();
                shown = false;
            }
            controller.destroy();
        }
    }

    /** Brings the top activity to the front, delivering newIntent to it. */
    private void toFront(Intent newIntent) {
        ActivityController<? extends Activity> controller = top();
        if (shown) {
            controller.pause().newIntent(newIntent).resume();
        } else {
            // A stopped activity gets the new intent before it restarts, as on Android.
            controller.newIntent(newIntent);
            controller.restart();
            controller.resume();
            shown = true;
        }
    }

    /** Destroys activities that finished, resuming the one below a finished top. */
    private void reapFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop && shown) {
                controller.pause();
                if (stack.isEmpty()) {
                    shown = false;
                } else {
                    top().restart().resume();
                }
                controller.stop();
            }
            controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Class<?> cls, Intent intent) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        // Entries are never removed. A service that stopped itself still gets later commands on
        // the same instance through startCommand alone, where Android would create a new instance
        // and call onCreate first.
        if (controller == null) {
            controller = Robolectric.buildService((Class<? extends Service>) cls, intent).create();
            services.put(cls.getName(), controller);
        } else {
            controller.withIntent(intent);
        }
        // startId counts across all services here, while Android numbers start requests separately
        // for each service.
        controller.startCommand(0, ++startId);
    }

    private void send(Class<?> cls, String json) throws Exception {
        Intent intent = new Intent(app, cls);
        JSONObject extras = new JSONObject(json);
        for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = extras.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (double) (Double) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            broadcast(intent);
        } else if (Service.class.isAssignableFrom(cls)) {
            startService(cls, intent);
        } else {
            throw new IllegalArgumentException(cls.getName() + " is neither a receiver nor a service");
        }
    }

    /** Starts the activities the app asked Android to start since the last look; true if there was any. */
    private boolean pickUp() {
        boolean any = false;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; any = true) {
            try {
                launchActivity(started);
            } catch (Exception e) {
                error(e);
            }
        }
        return any;
    }

    // ---- screen ----

    private void screen() {
        if (stack.isEmpty()) {
            System.out.println("no screen");
            return;
        }
        Activity activity = top().get();
        System.out.println("screen " + activity.getClass().getName() + (shown ? "" : " (in the background)"));
        texts(activity.getWindow().getDecorView());
    }

    /** Clicks the view with that id name (as its layout names it) on the current screen. */
    private void click(String idName) {
        Activity activity = top().get();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        }
        v.performClick();
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
            if (text.length() > 0 || !state.isEmpty()) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + String.valueOf(text).replace("\n", "\n    ") + state);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    // ---- helpers ----

    /** Idles the main looper and picks up what it started; true if anything ran. */
    private boolean step() {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        boolean busy = !mainLooper.isIdle();
        mainLooper.idle();
        busy |= pickUp();
        reapFinished();
        return busy;
    }

    /** Lets the main looper and the app's background looper threads settle (5 s at most). */
    private void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 3 && round < 170; round++) {
            boolean busy = step() | backgroundBusy();
            Thread.sleep(30);
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /**
     * True while one of the app's other threads runs (or waits on a lock), or a looper other than
     * the main one has a task due. The JVM's own threads, the stdin reader, LocalServer's
     * dispatcher and Robolectric's native RenderThread (always RUNNABLE) don't count.
     */
    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                    && thread.getThreadGroup() != null && thread.getThreadGroup().getParent() != null
                    && !thread.getName().equals("host-stdin") && !thread.getName().equals("HTTP-Dispatcher")
                    && !thread.getName().equals("RenderThread")) {
                return true;
            }
        }
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !looper.getQueue().isIdle()) {
                return true;
            }
        }
        return false;
    }

    private Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, true, Host.class.getClassLoader());
    }

    private Class<?> loadOrNull(String name) {
        try {
            return load(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static String arg(List<String> words, int i) {
        if (i >= words.size()) {
            throw new IllegalArgumentException(words.get(0) + ": missing argument " + i);
        }
        return words.get(i);
    }

    /** Splits on blanks; '...' and "..." group words (quotes removed). */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char ch : line.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                } else {
                    word.append(ch);
                }
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
                word = word == null ? new StringBuilder() : word;
            } else if (Character.isWhitespace(ch)) {
                if (word != null) {
                    out.add(word.toString());
                    word = null;
                }
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(ch);
            }
        }
        if (word != null) {
            out.add(word.toString());
        }
        return out;
    }

    /** Prints the error; the stack trace goes to standard error unless the command was wrong. */
    private static void error(Throwable e) {
        System.out.println("error: " + e);
        if (!(e instanceof IllegalArgumentException || e instanceof ReflectiveOperationException)) {
            e.printStackTrace();
        }
    }
}
