/*
 * Holds one record made of a name, a parent name, a collection of input roles, a single PSMRole
 * output, and three strings for precondition, applicability condition and tackled task. Values are
 * set either all at once through the seven-argument constructor or one by one through setters
 * after the empty constructor, and getters return them unchanged. No field is checked or parsed,
 * so any of them may be null.
 */
package kmi.irs.irsServer;

import java.util.Collection;

public class PSMDescription {

    private String psmName, psmParent;
    /**
     * Raw Collection: the element type is not checked here, so callers decide what the input roles
     * hold.
     */
    private Collection inputRoles;
    private PSMRole outputRole;
    private String preCondition;
    private String applicabilityCondition;
    private String tacklesTask;

    public PSMDescription(String psmName,
	String psmParent,
	Collection inputRoles,
	PSMRole outputRole,
	String preCondition,
	String applicabilityCondition,
	String tacklesTask)
    {
	this.psmName = psmName;
	this.psmParent = psmParent;
	// Keeps the caller's collection reference, so later changes the caller makes to it show
	// through getInputRoles.
	this.inputRoles = inputRoles;
	this.outputRole = outputRole;
	this.preCondition = preCondition;
	this.applicabilityCondition = applicabilityCondition;
	this.tacklesTask = tacklesTask;
    }

    public PSMDescription() { }

    public String getPSMName() { return psmName; }

    public String getPSMParent() { return psmParent; }

    public Collection getInputRoles() { return inputRoles; }

    public PSMRole getOutputRole() { return outputRole; }

    public String getPreCondition() { return preCondition; }

    public String getApplicabilityCondition() { return applicabilityCondition; }

    public String getTacklesTask() { return tacklesTask; }

    public void setPSMName(String psmName) { this.psmName = psmName; }

    public void setPSMParent(String psmParent) {
	this.psmParent = psmParent;
    }

    public void setInputRoles(Collection inputRoles) {
	this.inputRoles = inputRoles;
    }

    public void setOutputRole(PSMRole outputRole) { this.outputRole =
	outputRole;
    }

    public void setPreCondition(String preCondition) {
	this.preCondition = preCondition;
    }

    public void setApplicabilityCondition(String applicabilityCondition) {
	this.applicabilityCondition = applicabilityCondition;
    }

    public void setTacklesTask(String tacklesTask) {
	this.tacklesTask = tacklesTask;
    }
}
