/*
 * Holds one status change for undo: the table it happened in, the team, and the team's
 * CheckInStatus after the change, which TeamListTable.undo compares with the current status before
 * popping the last entry.
 */
package org.talsalor.checkin;

public class UndoInfo {


	TeamListTable tableAffected;
	TeamData teamAffected;
	CheckInStatus newStatus;

	public UndoInfo(TeamListTable tableAffected, TeamData teamAffected, CheckInStatus newStatus) {
		this.tableAffected = tableAffected;
		this.teamAffected = teamAffected;
		this.newStatus = newStatus;
	}

	public TeamListTable getTableAffected() {
		return tableAffected;
	}

	public void setTableAffected(TeamListTable tableAffected) {
		this.tableAffected = tableAffected;
	}

	public TeamData getTeamAffected() {
		return teamAffected;
	}

	public void setTeamAffected(TeamData teamAffected) {
		this.teamAffected = teamAffected;
	}

	public CheckInStatus getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(CheckInStatus newStatus) {
		this.newStatus = newStatus;
	}
}
