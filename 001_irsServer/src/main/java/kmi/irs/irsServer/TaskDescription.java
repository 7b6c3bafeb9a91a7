/*
 * Holds a task record: a name, a parent name, a raw collection of input roles, one TaskRole
 * output, and strings for precondition and goal. It has the same shape as PSMDescription and is
 * filled either by the six-argument constructor or by setters after the empty constructor. Nothing
 * is checked, so fields may be null.
 */
package kmi.irs.irsServer;

import java.util.Collection;

public class TaskDescription {

    private String taskName, taskParent;
    private Collection inputRoles;
    private TaskRole outputRole;
    private String preCondition;
    private String goal;

    public TaskDescription(String taskName,
	String taskParent,
	Collection inputRoles,
	TaskRole outputRole,
	String preCondition,
	String goal)
    {
	this.taskName = taskName;
	this.taskParent = taskParent;
	this.inputRoles = inputRoles;
	this.outputRole = outputRole;
	this.preCondition = preCondition;
	this.goal = goal;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public TaskDescription() { }

    public String getTaskName() { return taskName; }

    public String getTaskParent() { return taskParent; }

    /**
     * Returns the stored collection itself, so edits made through it change this description.
     */
    public Collection getInputRoles() { return inputRoles; }

    public TaskRole getOutputRole() { return outputRole; }

    public String getPreCondition() { return preCondition; }

    public String getGoal() { return goal; }

    public void setTaskName(String taskName) { this.taskName = taskName; }

    public void setTaskParent(String taskParent) {
	this.taskParent = taskParent;
    }

    public void setInputRoles(Collection inputRoles) {
	this.inputRoles = inputRoles;
    }

    public void setOutputRole(TaskRole outputRole) { this.outputRole =
	outputRole;
    }

    public void setPreCondition(String preCondition) {
	this.preCondition = preCondition;
    }

    public void setGoal(String goal) {
	this.goal = goal;
    }
}
