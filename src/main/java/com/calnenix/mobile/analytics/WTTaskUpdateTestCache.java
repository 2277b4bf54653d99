package com.calnenix.mobile.analytics;

import java.util.List;

/**
 * Polls every configured project location for its tests into the given cache, reporting each project and the end
 * of each location's poll.
 */
class WTTaskUpdateTestCache extends WTTask< Void >
{
	protected String cacheStatus = "current";
	protected ICompletionCallback complete;
	protected boolean isManualCall;

	interface ICompletionCallback
	{
		void onProjectsLoaded( WTOptTaskPollServer task, List< WTOptProject > projects, String errorMsg );

		void onProjectLoaded( WTOptTaskPollServer task, WTOptProject project, String errorMsg );
	}

	@Override
	protected Void runTask()
	{
		WTOptimizeManager manager = WTOptimizeManager.getSharedInstance();
		String locations = ( String ) manager.getConfig().getSettingValue( "wt_opt_project_locations" );
		manager.getStore().preparePoll();
		for ( String location : locations.split( "[,\\s]+" ) )
		{
			if ( location.length() == 0 )
			{
				continue;
			}
			WTOptTaskPollServer task = new WTOptTaskPollServer( manager );
			task.projectLocation = location;
			task._cacheStatus = cacheStatus;
			task.isManualCall = isManualCall;
			task.taskCompletionBlock = new WTOptTaskPollServer.ICompletionCallback()
			{
				@Override
				public void onProjectResult( WTOptTaskPollServer task, WTOptProject project, String errorMessage )
				{
					if ( complete != null )
					{
						complete.onProjectLoaded( task, project, errorMessage );
					}
				}

				@Override
				public void onProjectsResult( WTOptTaskPollServer task, List< WTOptProject > projects, String errorMessage )
				{
					if ( complete != null )
					{
						complete.onProjectsLoaded( task, projects, errorMessage );
					}
				}
			};
			manager.getDataCollector().runTask( task );
		}
		return null;
	}

	@Override
	protected boolean canBeDisabled()
	{
		return true;
	}
}
