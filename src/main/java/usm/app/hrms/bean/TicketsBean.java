/*
 * One support ticket: name, status text and id, module, device, document, description and comment,
 * all strings stored as given with no validation.
 */
package usm.app.hrms.bean;

public class TicketsBean {
    private String name;
    private String status;
    /**
     * statusId and status are set separately, so nothing keeps the code and the label in step.
     */
    private String statusId;
    private String module;
    private String device;
    /**
     * document is only a String, and this class does not load or check what it names.
     */
    private String document;
    private String description;
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
