package download;

public interface MessageCallback {
   void onCallback(int what, int arg1, int arg2, Object obj);
}
