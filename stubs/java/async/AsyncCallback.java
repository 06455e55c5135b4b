// Stand-in for an ad SDK callback type (not in this build): the app's merged lambda class operation.show.b calls it; nothing here constructs that case.
package async;

public interface AsyncCallback {
}
