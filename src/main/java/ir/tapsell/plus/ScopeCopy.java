/*
 * Holds per-scope event data and implements Scope over it: breadcrumbs, tags, extras, user,
 * request, contexts, attachments, event processors and a propagation context. One constructor
 * builds an empty scope from RequestOptions and sizes the breadcrumb queue from
 * options.maxBreadcrumbs. The other copies an existing scope, and both copyScope and clone go
 * through it. The copy gives the new scope its own collections and user and request objects, and
 * rebuilds each breadcrumb, but shares options and transaction. The read and write locks guard the
 * callbacks run through runWithReadLock and modifyPropagationContext.
 */
package ir.tapsell.plus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScopeCopy implements Scope {

  /**
   * Created holding null in both constructors.
   */
  public final  WeakReference ownerRef;

  /**
   * Plain list copied by the copy constructor, kept apart from the bounded breadcrumbQueue.
   */
  public ArrayList<Breadcrumb> breadcrumbs;

  public ConcurrentHashMap<String, String> tags;

  public ConcurrentHashMap<String, Object> extras;

  public CopyOnWriteArrayList<EventProcessor> eventProcessors;

  /**
   * Acquired by runWithReadLock around its callback.
   */
  public final  LockHolder readLock;

  /**
   * Acquired by modifyPropagationContext around the mutation.
   */
  public final  LockHolder writeLock;

  public ContextStore contexts;

  public CopyOnWriteArrayList<Attachment> attachments;

  public ProfilerId level;

  public Transaction transaction;

  /**
   * Synchronized WeakHashMap keyed by Throwable, so an entry can be dropped once its throwable is
   * unreachable; every instance, copies included, starts with an empty map.
   */
  public final  Map<Throwable, Object> weakMap;

  /**
   * Both constructors read maxBreadcrumbs from it, and a copy shares the same options object.
   */
  public volatile  RequestOptions options;

  public volatile  BreadcrumbQueue breadcrumbQueue;

  public final  AdRequestCallback3 propagationContext;

  public User user;

  public Request request;

  /**
   * A positive limit gives a RingBuffer-backed queue of that capacity; zero or a negative value
   * gives a queue backed by NoopBuffer.
   */
  public static BreadcrumbQueue createBreadcrumbQueue( int maxBreadcrumb ) {
        if ( maxBreadcrumb > 0 ) {
      return new BreadcrumbQueue( new RingBuffer( maxBreadcrumb ) );
    } else {
      return new BreadcrumbQueue( new NoopBuffer() );
    }
  }

  @Override
  public  final Span getSpan() {
    Span span = (Span) ownerRef.get();
    return null;
  }

  @Override
  public  final Queue getBreadcrumbQueue() {
    return breadcrumbQueue;
  }

  @Override
  public  final Scope copyScope() {
    return new ScopeCopy( (ScopeCopy)this );
  }

  @Override
  public  final Session getSession() {
    return null;
  }

  @Override
  public  final ProfilerId getLevel() {
    return level;
  }

  @Override
  public  final Map getExtras() {
    return extras;
  }

  @Override
  public  final Request getRequest() {
    return request;
  }

  @Override
  public  final AdRequestCallback3 getPropagationContext() {
    return propagationContext;
  }

  @Override
  public  final RequestOptions getOptions() {
    return options;
  }

  @Override
  public  final Transaction getTransaction() {
    return transaction;
  }

  @Override
  public  final ConcurrentHashMap getTagsCopy() {
    return AudioCodecUtils.toConcurrentMap(tags);
  }

  /**
   * Runs the callback while holding the read lock and releases it on both paths. On a throw it
   * tries to close, attaches any close failure as suppressed and rethrows the original. It returns
   * null in every case.
   */
  @Override
  public  final ExecResult runWithReadLock(  ScopeCallback scopeCallback ) {
    CloseableLock closeableLock = readLock.acquire();
    try {
      scopeCallback.execute();
    } catch (Throwable separate) {
      try {
        closeableLock.close();
      } catch (Throwable suppressed) {
        separate.addSuppressed(suppressed);
      }
      throw separate;
    }
    closeableLock.close();
    return null;
  }

  @Override
  public  final List getEventProcessors() {
    return (List<EventProcessor>)eventProcessors;
  }

  @Override
  public  final Span getLatestSpan() {
    return null;
  }

  @Override
  public  final CopyOnWriteArrayList getAttachments() {
    // Returns a new list, so callers can change it without touching the scope's own attachments.
    return new CopyOnWriteArrayList<Attachment>(attachments);
  }

  @Override
  public  final ContextStore getContexts() {
    return contexts;
  }

  @Override
  public  final List getBreadcrumbs() {
    return breadcrumbs;
  }

  @Override
  public  final void setLevel( ProfilerId profilerId ) {
  }

  @Override
  public  final User getUser() {
    return user;
  }

  @Override
  public  final CopyOnWriteArrayList getEventProcessorsCopy() {
    return ThreadChecks.copyList(eventProcessors);
  }

  /**
   * Applies the mutator to the live propagation context under the write lock, then returns a new
   * AdRequestCallback3 built from the mutated one. If the mutator throws, the lock is closed and
   * the original exception is rethrown, with any close failure suppressed.
   */
  @Override
  public  final AdRequestCallback3 modifyPropagationContext(  ContextMutator contextMutator ) {
     AdRequestCallback3 adRequestCallback3 = propagationContext;
    CloseableLock closeableLock = writeLock.acquire();
    AdRequestCallback3 copy;
    try {
      contextMutator.apply(adRequestCallback3);
      copy = new AdRequestCallback3(adRequestCallback3);
    } catch (Throwable separate) {
      try {
        closeableLock.close();
      } catch (Throwable suppressed) {
        separate.addSuppressed(suppressed);
      }
      throw separate;
    }
    closeableLock.close();
    return copy;
  }

  @Override
  public  final String getName() {
    return null;
  }

  @Override
  public  final Object clone() {
    return new ScopeCopy( (ScopeCopy)this );
  }

  /**
   * Field initialisers are repeated first so every final field is assigned; most fields are then
   * overwritten from scope, while ownerRef, the two locks and weakMap stay new.
   */
  public ScopeCopy( ScopeCopy scope ) {
    ownerRef = new WeakReference(null);
    breadcrumbs = new ArrayList();
    tags = new ConcurrentHashMap();
    extras = new ConcurrentHashMap();
    eventProcessors = new CopyOnWriteArrayList();
    readLock = new LockHolder();
    writeLock = new LockHolder();
    contexts = new ContextStore();
    attachments = new CopyOnWriteArrayList();
    level = ProfilerId.DEFAULT;
    transaction = NoOpTransaction.INSTANCE;
    weakMap = Collections.synchronizedMap(new WeakHashMap());
    this.options = scope.options;
    this.transaction = scope.transaction;
    User user = scope.user;
    User user2 = null;
    // A null user or request stays null. Otherwise a new object gets the scalar fields, and its
    // maps pass through AudioCodecUtils.toConcurrentMap.
    if ( user != null ) {
      user2 = new User();
      user2.email = user.email;
      user2.username = user.username;
      user2.id = user.id;
      user2.ipAddress = user.ipAddress;
      user2.name = user.name;
      user2.geo = user.geo;
      user2.data = AudioCodecUtils.toConcurrentMap(user.data);
      user2.unknown = AudioCodecUtils.toConcurrentMap(user.unknown);
    }
    this.user = user2;
    this.level = scope.level;
    Request request = scope.request;
    Request request2 = null;
    if ( request != null ) {
      request2 = new Request();
      request2.url = request.url;
      request2.cookies = request.cookies;
      request2.method = request.method;
      request2.queryString = request.queryString;
      request2.headers = AudioCodecUtils.toConcurrentMap(request.headers);
      request2.env = AudioCodecUtils.toConcurrentMap(request.env);
      request2.other = AudioCodecUtils.toConcurrentMap(request.other);
      request2.unknown = AudioCodecUtils.toConcurrentMap(request.unknown);
      request2.data = request.data;
      request2.fragment = request.fragment;
      request2.bodySize = request.bodySize;
      request2.apiTarget = request.apiTarget;
    }
    this.request = request2;
    this.breadcrumbs = new ArrayList(scope.breadcrumbs);
    this.eventProcessors = new CopyOnWriteArrayList(scope.eventProcessors);
    // Each breadcrumb from the source queue is rebuilt through the Breadcrumb copy constructor
    // into a queue sized by scope.options.maxBreadcrumbs, so scope.options must be non-null.
    Breadcrumb[] breadcrumbArray = (Breadcrumb[])scope.breadcrumbQueue.toArray(new Breadcrumb[0]);
     BreadcrumbQueue createBreadcrumbQueue = ScopeCopy.createBreadcrumbQueue(scope.options.maxBreadcrumbs);
    for ( Breadcrumb breadcrumb : breadcrumbArray) {
      createBreadcrumbQueue.add(new Breadcrumb(breadcrumb));
    }
    this.breadcrumbQueue = createBreadcrumbQueue;
    ConcurrentHashMap<String, String> tagsCopy = new ConcurrentHashMap<>();
    // Tags are copied entry by entry into a new map; extras below are copied the same way.
    for ( Map.Entry<String, String> entry : scope.tags.entrySet() ) {
      if ( entry != null ) {
        tagsCopy.put(entry.getKey(), entry.getValue());
      }
    }
    this.tags = tagsCopy;
    ConcurrentHashMap<String, Object> extrasCopy = new ConcurrentHashMap<>();
    for ( Map.Entry<String, Object> entry : scope.extras.entrySet() ) {
      if ( entry != null ) {
        extrasCopy.put(entry.getKey(), entry.getValue());
      }
    }
    this.extras = extrasCopy;
    this.contexts = new ContextStore(scope.contexts);
    this.attachments = new CopyOnWriteArrayList(scope.attachments);
    this.propagationContext = new AdRequestCallback3(scope.propagationContext);
  }

  /**
   * Stores the options passed to CommonUtils.requireNotNull and sizes the breadcrumb queue from
   * their maxBreadcrumbs. It then starts a propagation context from fresh ProfilerId and
   * ScopeDefaults objects.
   */
  public ScopeCopy( RequestOptions requestOptions ) {
    ownerRef = new WeakReference(null);
    breadcrumbs = new ArrayList();
    tags = new ConcurrentHashMap();
    extras = new ConcurrentHashMap();
    eventProcessors = new CopyOnWriteArrayList();
    readLock = new LockHolder();
    writeLock = new LockHolder();
    contexts = new ContextStore();
    attachments = new CopyOnWriteArrayList();
    level = ProfilerId.DEFAULT;
    transaction = NoOpTransaction.INSTANCE;
    weakMap = Collections.synchronizedMap(new WeakHashMap());
    CommonUtils.requireNotNull( requestOptions , "SentryOptions is required.");
    this.options = requestOptions;
    this.breadcrumbQueue = ScopeCopy.createBreadcrumbQueue(this.options.maxBreadcrumbs);
     ProfilerId iScopeObserver = new ProfilerId();
     ScopeDefaults scopeDefaults = new ScopeDefaults();
    this.propagationContext = new AdRequestCallback3(iScopeObserver, scopeDefaults, null);
  }

}
