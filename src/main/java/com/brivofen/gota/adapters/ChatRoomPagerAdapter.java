/*
 * Provides six chat pages for a pager, each a new fragment configured through a Bundle of
 * arguments. The pages are three fixed group rooms, a private-messages page, the player's clan
 * room and the room of the last visited outpost. Group pages read TO_ID, TO and MESSAGE_TYPE. The
 * clan and outpost pages set a target only when ArmyManager.clan or
 * OutpostManager.lastVisitedOutpost is present, and otherwise carry only the message type.
 */
package com.brivofen.gota.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivofen.gota.GroupMessagesFragment;
import com.brivofen.gota.PrivateMessagesFragment;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.storage.MessagesManager;
import com.brivofen.gota.vo.server.MessageType;

public class ChatRoomPagerAdapter extends FragmentPagerAdapter {

	public ChatRoomPagerAdapter(FragmentManager fm) {
        super(fm);
    }
 
    @Override
    public Fragment getItem(int index) {
 
    	Fragment f = null;
    	
        // Positions 0 to 2 are fixed group rooms whose id and display name are both the enum
        // constant's name.
        switch (index) {
        case 0:
        	f = new GroupMessagesFragment();
        	// Arguments go into a Bundle set on the fragment, so they are kept when the framework
        	// re-creates the fragment.
        	Bundle args = new Bundle();
        	// args
        	args.putString(GroupMessagesFragment.TO_ID, MessagesManager.MESSAGE_TARGET.GETTING_STARTED.name());
        	args.putString(GroupMessagesFragment.TO, MessagesManager.MESSAGE_TARGET.GETTING_STARTED.name());
        	args.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
        	// set arguments
        	f.setArguments(args);
            // getting started chat fragment
            return f;
        case 1:
        	f = new GroupMessagesFragment();
        	args = new Bundle();
        	// args
        	args.putString(GroupMessagesFragment.TO_ID, MessagesManager.MESSAGE_TARGET.TIPS_AND_TRICKS.name());
        	args.putString(GroupMessagesFragment.TO, MessagesManager.MESSAGE_TARGET.TIPS_AND_TRICKS.name());
        	args.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
        	// set arguments
        	f.setArguments(args);
            // tips and tricks chat fragment
            return f;
        case 2:
        	f = new GroupMessagesFragment();
        	args = new Bundle();
        	// args
        	args.putString(GroupMessagesFragment.TO_ID, MessagesManager.MESSAGE_TARGET.GENERAL.name());
        	args.putString(GroupMessagesFragment.TO, MessagesManager.MESSAGE_TARGET.GENERAL.name());
        	args.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
        	// set arguments
        	f.setArguments(args);
        	// public chat fragment
            return f;
            
        case 3:
        	// The private page receives only the message type, stored under the key constant
        	// defined by GroupMessagesFragment.
        	f = new PrivateMessagesFragment();
        	// arguments
        	args = new Bundle();
        	args.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.PRIVATE.name());
        	// set arguments
        	f.setArguments(args);
        	// private messages fragment
            return f;
        
        case 4:
        	f = new GroupMessagesFragment();
        	// arguments
        	args = new Bundle();
        	// The target is the army's clan id with the clan's display name. Without a loaded clan
        	// the page gets only type CLAN.
        	if (ArmyManager.clan != null) {
                args.putString(GroupMessagesFragment.TO_ID, ArmyManager.army.getClanId());
                args.putString(GroupMessagesFragment.TO, ArmyManager.clan.getName());
        	}
        	args.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.CLAN.name());
	    	f.setArguments(args);

        	return f;
        
        case 5:
        	f = new GroupMessagesFragment();
        	// arguments
        	args = new Bundle();
        	// The id and the name are the same text; for example an outpost named Alpha gives
        	// Outpost Alpha.
        	if (OutpostManager.lastVisitedOutpost != null) {
	        	args.putString(GroupMessagesFragment.TO_ID, String.format("Outpost %s", OutpostManager.lastVisitedOutpost.getName()));
	        	args.putString(GroupMessagesFragment.TO, String.format("Outpost %s", OutpostManager.lastVisitedOutpost.getName()));
        	}
        	args.putString(GroupMessagesFragment.MESSAGE_TYPE, MessageType.GROUP.name());
	    	f.setArguments(args);

        	return f;
        	
        }
        // Reached only for an index of 6 or more, which getCount rules out.
        return null;
    }
 
    @Override
    public int getCount() {
        // Fixed count that must stay in step with the six cases in getItem.
        return 6;
    }

}
