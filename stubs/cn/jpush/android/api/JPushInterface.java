// Stand-in for JPush's client (cn.jpush.android.api.JPushInterface): a plain push service that keeps what the app gave it, for a run to read.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {

    public static volatile boolean debugMode;
    public static volatile boolean initialized;
    /** The alias and tags last set, with the sequence numbers they were set under. */
    public static volatile String alias;
    public static volatile int aliasSequence;
    public static volatile Set<String> tags = Collections.emptySet();
    public static volatile int tagsSequence;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        aliasSequence = sequence;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        tagsSequence = sequence;
    }
}
