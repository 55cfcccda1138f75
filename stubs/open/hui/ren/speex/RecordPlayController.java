/*
 * Stand-in for the speex play controller (open.hui.ren.speex, not served): only declared as a
 * field type by the app, never used.
 */
package open.hui.ren.speex;

public class RecordPlayController {
}
