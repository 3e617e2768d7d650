/*
 * Callback that reports which answer index was chosen for a question index.
 */
package clash.charles.hgh.delegates;

public interface FansDelegate {
    void setAnswered(int questionIndex, int answerIndex);
}
