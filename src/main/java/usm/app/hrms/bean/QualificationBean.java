/*
 * One education entry: qualification name, school, board, year of passing and grade. yearPassing
 * and grade are strings, so sorting by year compares text unless the caller parses it first, and
 * grades are accepted in any form.
 */
package usm.app.hrms.bean;

public class QualificationBean {
    private String name;
    private String schoolName;
    private String boardName;
    private String yearPassing;
    private String grade;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getYearPassing() {
        return yearPassing;
    }

    public void setYearPassing(String yearPassing) {
        this.yearPassing = yearPassing;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
