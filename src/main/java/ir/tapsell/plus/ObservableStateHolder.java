/*
 * Declares a component whose integer state can be read, set and given callbacks.
 */
package ir.tapsell.plus;

public interface ObservableStateHolder extends BaseComponent {
   void addCallback(EmptyMarker callback);

   int getState();

   void setState(int state);
}
