/*
 * Binding calls for one ranking row: a title and a ranking label with a display level.
 */
package app.ui2;

public interface RankingView {

    void setTitle(String title);

    void bindRanking(String ranking, int level);

}
