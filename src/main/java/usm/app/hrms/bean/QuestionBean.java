/*
 * A question text paired with its pointId, both kept as the strings given.
 */
package usm.app.hrms.bean;

public class QuestionBean {
    private String pointId;
    private String question;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
