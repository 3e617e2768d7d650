/*
 * Callback interface that asks its implementer to remove the entry at a given index.
 */
package clash.charles.hgh.delegates;

public interface BlockedInformationsDelegate {
    void remove(int index);
}
