/*
 * Fills in missing fields of an outgoing event using settings from RequestOptions. apply first
 * turns an attached throwable into an exception list and adds debug images, then, unless the hint
 * check stops it, copies release, environment, dist and tags, resolves a server name through a
 * lazily obtained shared HostnameCache, and may attach thread stack traces. The cache reference is
 * set once under the lock and later read without it, which is why that field is volatile. close
 * shuts down the cache's executor if one was obtained.
 */
package ir.tapsell.plus;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventEnrichmentProcessor implements EventProcessor, Closeable {

    public final RequestOptions options;

    public final ExceptionCollector exceptionCollector;

    public final AutoLock lock = new AutoLock();

    /**
     * Null until an apply call needs a server name; volatile so the unlocked checks see a cache
     * published under the lock.
     */
    public volatile HostnameCache hostnameCache = null;

    public final TypedHolder typedHolder;


    public EventEnrichmentProcessor(final RequestOptions options) {
        this.options = options;
        // One UtilityHolder is shared by the exception collector and the thread holder.
        final UtilityHolder utilityHolder = new UtilityHolder(options, (byte) 8);
        exceptionCollector = new ExceptionCollector(utilityHolder, (byte) 7);
        typedHolder = new TypedHolder(utilityHolder, options, (byte) 10);
    }


    @Override
    public final SentryEvent apply(final SentryEvent sentryEvent, final Context2 context2) {
        if (sentryEvent.platform == null) {
            sentryEvent.platform = "java";
        }
        final ThrowableInfo throwable = sentryEvent.throwable;
        if (throwable != null) {
            final ExceptionCollector collector = this.exceptionCollector;
            // The counter starting at -1, the set and the deque are fresh for each event and
            // filled by collect; only the deque's contents are kept, copied into the event's
            // exception list.
            final AtomicInteger atomicInteger = new AtomicInteger(-1);
            final HashSet set = new HashSet();
            final ArrayDeque exceptionQueue = new ArrayDeque<>();
            collector.collect(throwable, atomicInteger, set, exceptionQueue, null);
            final ArrayList list = new ArrayList(exceptionQueue);
            sentryEvent.exceptions = new SafeList(list);
        }
        final AdNetworkConfigSerializer debugMeta = sentryEvent.debugMeta;
        final RequestOptions requestOptions = this.options;
        final ArrayList<DebugImage> debugImages = new ArrayList<DebugImage>();
        // A proguard image is added only when a UUID is configured, and each configured debug id
        // adds one jvm image, so one UUID plus two ids yields three images.
        final String proguardUuid = requestOptions.proguardUuid;
        if (proguardUuid != null) {
            final DebugImage debugImage = new DebugImage();
            debugImage.type = "proguard";
            debugImage.uuid = proguardUuid;
            debugImages.add(debugImage);
        }
        for (final String debugId : (CopyOnWriteArraySet<String>) requestOptions.debugIds) {
            final DebugImage jvmImage = new DebugImage();
            jvmImage.type = "jvm";
            jvmImage.debugId = debugId;
            debugImages.add(jvmImage);
        }
        AdNetworkConfigSerializer resultMeta = null;
        // Debug meta changes only when images exist: an existing meta gets them appended to its
        // list, otherwise a new meta is created and assigned to the event.
        if (!debugImages.isEmpty()) {
            AdNetworkConfigSerializer meta;
            if ((meta = debugMeta) == null) {
                meta = new AdNetworkConfigSerializer();
            }
            final List images = meta.images;
            if (images == null) {
                meta.images = new ArrayList<DebugImage>(debugImages);
            } else {
                images.addAll(debugImages);
            }
            resultMeta = meta;
        }
        if (resultMeta != null) {
            sentryEvent.debugMeta = resultMeta;
        }
        this.options.options.getClass();
        // When the hint check returns false the event is returned here with only platform,
        // exceptions and debug images filled, so nothing tied to the current release is applied.
        if (!CommonUtils2.shouldDropHint(context2)) {
            this.options.logger.logFormatted(LogLevel.DEBUG, "Event was cached so not applying data relevant to the current app execution/version: %s", sentryEvent.eventId);
            return sentryEvent;
        }
        if (sentryEvent.release == null) {
            sentryEvent.release = this.options.release;
        }
        // Environment falls back to production when neither the event nor the options set one.
        if (sentryEvent.environment == null) {
            final RequestOptions environmentOptions = this.options;
            final String environment = environmentOptions.environment;
            String resolvedEnvironment;
            if ((resolvedEnvironment = environment) == null) {
                resolvedEnvironment = "production";
            }
            sentryEvent.environment = resolvedEnvironment;
        }
        if (sentryEvent.serverName == null) {
            sentryEvent.serverName = null;
        }
        if (this.options.captureThreads && sentryEvent.serverName == null) {
            // Double-checked creation: the outer test skips the lock once the cache exists, and
            // the inner test stops two threads that both passed it from each assigning one; a
            // process-wide HostnameCache.instance is reused when already set.
            if (this.hostnameCache == null) {
                final CloseableLock acquire = this.lock.acquire();
                try {
                    if (this.hostnameCache == null) {
                        HostnameCache instance;
                        if ((instance = HostnameCache.instance) == null) {
                            instance = new HostnameCache();
                            HostnameCache.instance = instance;
                        }
                        this.hostnameCache = instance;
                    }
                } catch (Throwable t) {
                    try {
                        acquire.close();
                    } catch (Throwable exception) {
                        t.addSuppressed(exception);
                    }
                    throw t;
                }
                acquire.close();
            }
            if (this.hostnameCache != null) {
                final HostnameCache cache = this.hostnameCache;
                // compareAndSet lets only one caller start a refresh of an expired cache, and the
                // event takes whatever hostname the cache holds at that point.
                if (cache.expirationTime < System.currentTimeMillis() && cache.updateRunning.compareAndSet(false, true)) {
                    cache.updateCache();
                }
                sentryEvent.serverName = cache.hostname;
            }
        }
        if (sentryEvent.request == null) {
            sentryEvent.request = null;
        }
        if (sentryEvent.dist == null) {
            sentryEvent.dist = this.options.dist;
        }
        final RequestOptions tagOptions = this.options;
        // With no event tags the event gets a copy of the configured tags; otherwise configured
        // entries are merged only for keys the event lacks, so the event's own value wins, e.g.
        // event env=a with configured env=b keeps a.
        if (sentryEvent.tags == null) {
            final HashMap<String, String> tags = new HashMap<String, String>(tagOptions.tags);
            sentryEvent.tags = new HashMap<String, String>(tags);
        } else {
            for (final Map.Entry entry : (Set<Map.Entry>) tagOptions.tags.entrySet()) {
                if (sentryEvent.tags.containsKey(entry.getKey())) {
                    continue;
                }
                final String key = (String) entry.getKey();
                final String value = (String) entry.getValue();
                if (sentryEvent.tags == null) {
                    sentryEvent.tags = new HashMap<String, String>();
                }
                if (key == null) {
                    continue;
                }
                final Map eventTags = sentryEvent.tags;
                if (value == null) {
                    if (eventTags == null) {
                        continue;
                    }
                    eventTags.remove(key);
                } else {
                    eventTags.put(key, value);
                }
            }
        }
        if (sentryEvent.user == null) {
            sentryEvent.user = new UserInfo();
        }
        final RequestOptions threadOptions = this.options;
        final TypedHolder holder = this.typedHolder;
        final SafeList threads = sentryEvent.threads;
        SafeList exceptions;
        ArrayList items;
        if (threads != null) {
            items = threads.items;
        } else {
            items = null;
        }
        if (items == null) {
            if (sentryEvent.exceptions == null) {
                exceptions = null;
            } else {
                exceptions = sentryEvent.exceptions;
            }
            Object exceptionItems;
            if (exceptions != null) {
                exceptionItems = exceptions.items;
            } else {
                exceptionItems = null;
            }
            ArrayList threadIds = null;
            // Gathers the module of each exception entry that has both a fileName and a module;
            // the list stays null when no entry qualifies and is passed to collectThreads either
            // way.
            collectThreadIds:
            {
                if (exceptionItems != null && !((List) exceptionItems).isEmpty()) {
                    ArrayList ids;
                    for (int size = ((List) exceptionItems).size(), i = 0; i < size; ++i, threadIds = ids) {
                        final StackFrame frame = (StackFrame) ((List) exceptionItems).get(i);
                        ids = threadIds;
                        if (frame.fileName != null) {
                            ids = threadIds;
                            if (frame.module != null) {
                                ids = threadIds;
                                if (threadIds == null) {
                                    ids = new ArrayList();
                                }
                                ids.add(frame.module);
                            }
                        }
                    }
                    break collectThreadIds;
                }
                threadIds = null;
            }
            // For an uncaught hint every thread's stack is collected with the gathered modules
            // passed along; otherwise, when attachStackTrace is on, no exceptions exist and the
            // hint is not an ANR one, only the current thread's stack is attached.
            if (UncaughtHint.class.isInstance(CommonUtils2.getTypeCheckHint(context2))) {
                CommonUtils2.getTypeCheckHint(context2);
                final ArrayList collectedThreads = holder.collectThreads(Thread.getAllStackTraces(), threadIds);
                sentryEvent.threads = new SafeList(collectedThreads);
            } else if (threadOptions.attachStackTrace && ((List) exceptionItems == null || ((List) exceptionItems).isEmpty()) && !AnrHint.class.isInstance(CommonUtils2.getTypeCheckHint(context2))) {
                final HashMap<Thread, StackTraceElement[]> hashMap = new HashMap<Thread, StackTraceElement[]>();
                final Thread currentThread = Thread.currentThread();
                hashMap.put(currentThread, currentThread.getStackTrace());
                final ArrayList currentThreads = holder.collectThreads(hashMap, null);
                sentryEvent.threads = new SafeList(currentThreads);
            }
        }
        return sentryEvent;
    }

    @Override
    public final void close() {
        // Does nothing if no cache was obtained; the cache may be the same HostnameCache.instance
        // other processors reuse, so its executor stops for them too.
        if (this.hostnameCache != null) {
            this.hostnameCache.executorService.shutdown();
        }
    }
}
