/*
 * Describes one inspection team as a serializable bean with a numeric id, a team name, start and
 * end times kept as strings, the leader's user id and user name, and an event count. All state
 * sits in private fields with paired getters and setters, and there is no logic.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class InspectionTeamModel extends BaseModel implements Serializable {
    /**
     * Ids and the count are boxed Integer, so they are null when absent; unboxing one without a
     * check throws NullPointerException.
     */
    private Integer itId;
    /**
     * Start and end are plain Strings with no format check here, so comparing them as times needs
     * parsing by the caller.
     */
    private String startTime;
    private String endTime;
    private String teamName;//		班组名称
    private Integer eventCount;

    private static final long serialVersionUID = 3707662041038966947L;
    private Integer leaderUid;
    private String leaderUsername;

    public Integer getLeaderUid() {
        return leaderUid;
    }

    public void setLeaderUid(Integer leaderUid) {
        this.leaderUid = leaderUid;
    }

    public Integer getItId() {
        return itId;
    }

    public void setItId(Integer itId) {
        this.itId = itId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLeaderUsername() {
        return leaderUsername;
    }

    public void setLeaderUsername(String leaderUsername) {
        this.leaderUsername = leaderUsername;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public Integer getEventCount() {
        return eventCount;
    }

    public void setEventCount(Integer eventCount) {
        this.eventCount = eventCount;
    }
}
