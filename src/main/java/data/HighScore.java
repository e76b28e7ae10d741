package data;

/**
 * One hall-of-fame record, stored as JSON in the "hof_recs" preference.
 */
public class HighScore {
	public String date;
	public int score;
	public String name;
	public int difficulty;

	public HighScore() {
	}

	public HighScore(String date, int score, String name, int difficulty) {
		this.date = date;
		this.score = score;
		this.name = name;
		this.difficulty = difficulty;
	}
}
