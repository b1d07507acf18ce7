/*
 * Builds the member view of one class in the contact picker on a background thread. It collects
 * the numbers of all members except the current user, counts how many of them are already
 * selected, stores both under selectedClassId, switches the state to STATE_SECOND and builds
 * sorted rows from the full member list and the selected ids. Nothing changes when currentClass is
 * null.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.task.BackgroundTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class MemberLoadTask extends BackgroundTask {
    final InviteContactListActivity activity;

    MemberLoadTask(InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute( Bundle args ) {
        if ( this.activity.currentClass != null ) {
            List members = this.activity.currentClass.getMembers();
            HashSet memberNums = new HashSet();
            int i = 0;
            Iterator iterator = members.iterator();
            while ( true ) {
                // The loop ends only here, once every member is visited, so the maps, state and
                // rows are written once per run.
                if ( !iterator.hasNext() ) {
                    // Example: members [self, A, B] with only A already selected store
                    // {A, B} and a count of 1 under selectedClassId.
                    this.activity.classMembers.put( this.activity.selectedClassId, memberNums );
                    this.activity.classSelectedCounts.put( this.activity.selectedClassId, Integer.valueOf( i ) );
                    this.activity.state = ContactState.STATE_SECOND;
                    // The rows are built from the full members list, so the current user's row is
                    // not excluded here as it is from the set and count.
                    this.activity.displayedContacts = this.activity.contactAdapter.makeSortedUserRowsFromSet( members, this.activity.selectedIds );
                    break;
                }
                User user = ( User ) iterator.next();
                // The current user is left out of both the number set and the selected count.
                if ( !user.isSelf() ) {
                    memberNums.add( user.num );
                    if ( InviteContactListActivity.isContactSelected( this.activity, user.num ) )
                        i++;
                }
            }
        }
    }
}
