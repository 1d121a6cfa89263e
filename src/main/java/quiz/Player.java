package quiz;

import java.util.ArrayList;

/**
 * Tracks one user's progress through a quiz: topic, attempts, score, and one qOrder slot per
 * question.
 */
public class Player {
	
	  /**
	   * The index of the quiz being played
	   */
	private int quizID;
	  /**
	   * The topic that the user has requested
	   */
	private String chosenTopic;
	  /** The number of questions that have been asked to date */
	private int questionNumber = 0;
	  /** The number of correctly answered questions */
	private int score = 0;
	  /** The total number of questions that must be asked */
	private int qTotal;
	  /** An array of values representing which questions have already been asked*/
	private ArrayList<Integer> qOrder;
	
	public Player(int qTotal) {
		this.quizID = 0;
		this.qTotal = qTotal;
		qOrder = new ArrayList<Integer>();
		// Slots are indexed 0 to qTotal-1 and all start at 1; a qTotal of zero or less leaves the
		// list empty.
		for(int i=0;i<qTotal;i++) qOrder.add(i,1);	
	}
	
	public int getID(){
		return quizID;
	}
	  
	public void setID(int id){
		this.quizID = id;
	}
	  
	public int getScore() {
	    return score;
	}
	
	public void setScore(int score){
		this.score = score;
	}
	
	public void incrementScore() {
		this.score++;
	}
	
	public int getAttempts() {
		return questionNumber;
	}
	
	public void setAttempts(int i) {
		this.questionNumber = i;
	}
	  
	public void incrementAttempts() {
		this.questionNumber++;
	}

	public String getTopic() {
		return chosenTopic;
	}
	  
	public void setTopic(String topic) {
		chosenTopic = topic;
	}
	
	/**
	 * cell must lie within 0 to size-1, or the list throws IndexOutOfBoundsException.
	 */
	public int getQOrder (int cell) {
		return qOrder.get(cell);
	}
		
	public void setQOrder(int cell, int value) {
		qOrder.set(cell, value);
	}
	
	public int getQTotal () {
		return qTotal;
	}
	
	public void setQTotal(int t) {
		this.qTotal = t;
	}
	
	/**
	 * Rebuilds qOrder with i slots of 1 but leaves qTotal alone; call setQTotal too to keep them
	 * matching.
	 */
	public void initArray (int i){
		qOrder.clear();
		for (int j=0;j<i;j++) qOrder.add(j,1);	
	}
}
