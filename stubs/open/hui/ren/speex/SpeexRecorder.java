/*
 * Stand-in for the speex recorder (open.hui.ren.speex, not served): only declared as a field
 * type by the app, never used.
 */
package open.hui.ren.speex;

public class SpeexRecorder {
}
