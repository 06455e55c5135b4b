package b3;

/**
 * Receives a tap on a list row, by its position.
 */
public interface AdapterDelegate {
    void onItemClick(int position);
}
