package quiz;

import java.util.ArrayList;

/**
 * Contains a topic and series of questions
 */
public class Quiz {

  /**
   * Stays 1 unless setID is called.
   */
  private int ID = 1;
  /**
   * The topic that the quiz is about
   */
  private String topic;
  /**
   * The questions to be asked on this topic
   */
  private ArrayList<Question> questionArray = new ArrayList<Question>();
  /**
   * The name of the image used on this quiz
   */
  private String imageName;

  /**
   * The list is kept by reference, so later changes the caller makes to it show up here.
   */
  public Quiz(ArrayList<Question> questionArray, String topic, String imageName) {
    this.questionArray = questionArray;
    this.topic = topic;
    this.imageName = imageName;
  }

  public int getID(){
	  return ID;
  }
  
  public void setID(int i){
	  ID = i;
  }
  
  public String getTopic() {
    return topic;
  }

  /**
   * i is a 0-based index and must be below getQuestionsSize(). RandomNumber yields values from 1,
   * so subtract 1 from those first.
   */
  public String getQuestion(int i) {
    return questionArray.get(i).getQuestion();
  }

  public String getAnswer(int i) {
    return questionArray.get(i).getCorrectAnswer();
  }

  public String getWrongAnswer1(int i) {
    return questionArray.get(i).getWrongAnswer1();
  }

  public String getWrongAnswer2(int i) {
    return questionArray.get(i).getWrongAnswer2();
  }

  public String getWrongAnswer3(int i) {
    return questionArray.get(i).getWrongAnswer3();
  }

  public int getQuestionsSize() {
    return questionArray.size();
  }
  
  public String getImageName() {
    return imageName;
  }
}
