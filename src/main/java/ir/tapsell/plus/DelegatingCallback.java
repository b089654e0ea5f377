/*
 * Packs many unrelated callback interfaces into one class. Each method casts the stored target to
 * the type that method needs and forwards the call to a static helper or a method on that object.
 * An instance is therefore usable only through the interface that matches the object it was built
 * with, and calling another method casts the target to the wrong type and throws
 * ClassCastException. The tag byte is read only by invoke(Object); the other methods ignore it.
 */
package ir.tapsell.plus;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Format;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.ProgressiveDownloader;
import androidx.media3.exoplayer.scheduler.RequirementsWatcher;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.exoplayer.video.VideoFrameReleaseHelper;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.FlacStreamMetadata;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.CheckableImageButton;

import ir.tapsell.sdk.advertiser.TapsellAdActivity;

import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.android.AndroidDns;
import okhttp3.internal._UtilJvmKt;
import okhttp3.internal.dns.DnsQuery;
import okhttp3.internal.dns.Question;

public final class DelegatingCallback implements SharedElementCallback.OnSharedElementsReadyListener, DnsQuery.Factory, AccessibilityViewCommand, ExtractorsFactory, RequirementsWatcher.Listener, BinarySearchSeeker.SeekTimestampConverter, InputConnectionCompat.OnCommitContentListener, CornerSizeListener, CacheWriter.ProgressListener, ProgressiveMediaExtractor.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, TaskCallback, ListenerSet.Event, ListenerSet.IterationFinishedEvent, Refreshable, ir.tapsell.sdk.ActivityCallback, EventCallback, CompletionCallback, VideoFrameReleaseHelper.DisplayHelper.Listener, EventListener.Factory {
    /**
     * Only invoke(Object) reads this: 12 selects the Tracks event and any other value selects the
     * MediaMetadata event.
     */
    public final byte tag;
    /**
     * Each method casts this to its own expected type at call time, so the object passed in must
     * match the interface the instance is registered for.
     */
    public final Object target;

    public DelegatingCallback(Object obj, byte b) {
        this.tag = b;
        this.target = obj;
    }

    /**
     * Requires the target to be a TapsellAdActivity and passes it to that class's static action
     * handler.
     */
    @Override
    public final void onAction() {
        TapsellAdActivity.handleAction((TapsellAdActivity) this.target);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        // Hands the definition to a static helper together with the target, taken as a
        // RandomTrackSelection.Factory.
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    /**
     * The uri and map are ignored, so this returns the same extractors as the no-argument
     * overload, built from the target Format.
     */
    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors(Uri uri, Map map) {
        return DefaultMediaSourceFactory.a((Format) this.target);
    }

    @Override // androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // The target must itself be an ExtractorsFactory, which is paired with the given player
        // id.
        return ProgressiveMediaSource.Factory.a((ExtractorsFactory) this.target, playerId);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The same class serves two listener events: with tag 12 the target is Tracks, otherwise
        // it is MediaMetadata, and obj is always cast to Player.Listener.
        switch (this.tag) {
            case 12:
                SimpleBasePlayer.F((Tracks) this.target, (Player.Listener) obj);
                break;
            default:
                SimpleBasePlayer.g0((MediaMetadata) this.target, (Player.Listener) obj);
                break;
        }
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return DefaultMediaSourceFactory.a((Format) this.target);
    }

    @Override // okhttp3.internal.dns.DnsQuery.Factory
    public final DnsQuery newQuery(Question question) {
        // Builds the query from the target AndroidDns and the question.
        return AndroidDns.b((AndroidDns) this.target, question);
    }

    @Override // androidx.media3.exoplayer.scheduler.RequirementsWatcher.Listener
    public final void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int i) {
        // Forwards the watcher and its new requirements state to the DownloadManager held as
        // target.
        DownloadManager.a((DownloadManager) this.target, requirementsWatcher, i);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        // Unlike invoke(Object), this overload ignores the tag and always expects a
        // SimpleBasePlayer target.
        SimpleBasePlayer.t((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }

    @Override // androidx.core.app.SharedElementCallback.OnSharedElementsReadyListener
    public final void onSharedElementsReady() {
        ((android.app.SharedElementCallback.OnSharedElementsReadyListener) this.target).onSharedElementsReady();
    }

    @Override
    public final void onSessionNull() {
        ((RequestOptions) ((AdRequestCallback3) this.target).options).logger.log(LogLevel.INFO, "Session is null on scope.withSession");
    }

    @Override // ir.tapsell.plus.Refreshable
    public final void refresh() {
        IconContainer container = (IconContainer) this.target;
        CheckableImageButton iconButton = container.iconButton;
        // Passes the button's current content description back in, so the icon state is refreshed
        // against the parent layout without changing that text.
        CommonUtils.refreshIconState(iconButton, container.parentLayout, iconButton.getContentDescription());
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // Returns whatever the drag handle helper reports for the view and its arguments.
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter
    public final long timeUsToTargetTime(long j) {
        // Maps a time in microseconds to a FLAC sample number, so the binary search runs in sample
        // units instead of time.
        return ((FlacStreamMetadata) this.target).getSampleNumber(j);
    }

    /**
     * Fixes the tag at 11 and stores the callback as target, which onSessionNull reads.
     */
    public DelegatingCallback(AdRequestCallback3 adRequestCallback3, SentryEvent sentryEvent, Context2 context2) {
        this.tag = (byte) 11;
        this.target = adRequestCallback3;
    }

    @Override // okhttp3.EventListener.Factory
    public final EventListener create(Call call) {
        // Builds the call's event listener from the target EventListener through a library helper.
        return _UtilJvmKt.b((EventListener) this.target, call);
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        // The target must be the View that receives the committed content.
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override // androidx.media3.exoplayer.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public final void onDefaultDisplayChanged(Display display) {
        // Forwards the new default display to the VideoFrameReleaseHelper held as target.
        VideoFrameReleaseHelper.a((VideoFrameReleaseHelper) this.target, display);
    }

    @Override // androidx.media3.datasource.cache.CacheWriter.ProgressListener
    public final void onProgress(long j, long j2, long j3) {
        // Passes the three progress values unchanged to the ProgressiveDownloader held as target.
        ProgressiveDownloader.a((ProgressiveDownloader) this.target, j, j2, j3);
    }

    /**
     * Converts an absolute measurer into one relative to the shorter side of the target rectangle,
     * and returns a RelativeMeasurer input as it is. Example: a 100 by 40 rect gives minSide 40,
     * so a measurer that yields 10 becomes RelativeMeasurer(0.25).
     */
    @Override // ir.tapsell.plus.CornerSizeListener
    public final RectMeasurer scale(RectMeasurer rectMeasurer) {
        float minSide = Math.min(((RectF) this.target).width(), ((RectF) this.target).height());
        return rectMeasurer instanceof RelativeMeasurer ? (RelativeMeasurer) rectMeasurer : new RelativeMeasurer(rectMeasurer.measure((RectF) this.target) / minSide);
    }
}
