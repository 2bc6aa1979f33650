package com.brivofen.gota.callbacks;

import com.brivofen.gota.vo.server.Event;

/**
 * Called with the event after a vote on it was accepted.
 */
public interface EventVoteCallBack
{
	void ok( Event event );
}
