/*
 * Forwards the hide event of a FabVisibilityCallback to the owner's bottom app bar by calling its
 * dispatchAnimationEnd; every other callback event keeps the base behavior.
 */
package ir.tapsell.plus;

public final class AnimationEndListener extends FabVisibilityCallback {
    public final BottomAppBarFabCallback owner;

    public AnimationEndListener(BottomAppBarFabCallback bottomAppBarFabCallback) {
        this.owner = bottomAppBarFabCallback;
    }

    @Override // ir.tapsell.plus.FabVisibilityCallback
    public final void onHide() {
        this.owner.bottomAppBar.dispatchAnimationEnd();
    }
}
