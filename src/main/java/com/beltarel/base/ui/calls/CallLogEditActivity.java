/*
 * Edits one call log received as a serialized extra. It shows who was called, when, and for how
 * long, and lets the user edit notes. An outcome is picked or created in OutcomeDialogFragment,
 * and deal associations are chosen in a separate chooser activity. A CallMapLoader fills the
 * associations button with the current association text, and a chooser result replaces
 * selectedIds. Saving writes the summary and outcome through CallLogProvider, then syncs
 * selectedIds against linkedIds through CallAssociationProvider. createOutcomeView fills the
 * outcomes field, which hasOutcomeNamed and findOutcomeIndex read, so those two only work once the
 * dialog has been built.
 */
package com.beltarel.base.ui.calls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.beltarel.base.R;
import com.beltarel.base.adapter.CallOutComeAdapter;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.entity.CallOutCome;
import com.beltarel.base.entity.ContactCompany;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.entity.EntityImpl;
import com.beltarel.base.entity.Lead;
import com.beltarel.base.provider.call.CallAssociationProvider;
import com.beltarel.base.provider.call.CallLogProvider;
import com.beltarel.base.provider.call.ContactProvider2;
import com.beltarel.base.ui.calls.loader.CallMapLoader;
import com.beltarel.base.ui.deals.DealCallLogChooseActvity;
import com.beltarel.base.ui.widget.FluEditText;
import com.beltarel.base.util.DateUtil;
import com.beltarel.base.util.TextUtil;
import com.beltarel.base.util.device.AppExitUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 编辑通话记录
 * 
 */
public class CallLogEditActivity 
	extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks,  View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView titleView;
	private TextView subtitleView;
	private ImageView indicator;
	private Button associationsButton;
	private Button outcomeButton;
	private TextView timestampView;
	private FluEditText notesInput;

	/**
	 * Package-visible because OutcomeDialogFragment reads it; it is bound only inside
	 * createOutcomeView.
	 */
	FluEditText newOutcomeInput;
	private View outcomeDialogView;
	private ListView outcomeList;

	private CallLogProvider outcomeRepository;
	private CallLog callLog;
	/**
	 * Read by OutcomeDialogClickListener to get the selected outcome; it is rebuilt each time the
	 * dialog view is created.
	 */
	CallOutComeAdapter outcomeAdapter;
	private OutcomeDialogFragment outcomeDialog;
	/**
	 * Null until loadOutcomes runs.
	 */
	private List outcomes = null;
	/**
	 * Changed only through setLinkedIds, so it stays null unless a caller sets it. It is passed to
	 * syncAssociations as is.
	 */
	private List linkedIds = null;
	/**
	 * Starts empty. onActivityResult clears it and refills the same object, so a set given through
	 * setSelectedIds is changed in place.
	 */
	private Set selectedIds = new HashSet();

	public void setLinkedIds( List linkedIds ) {
		this.linkedIds = linkedIds;
	}

	public void setSelectedIds( Set selectedIds ) {
		this.selectedIds = selectedIds;
	}

	/**
	 * NEW_TASK lets a non-activity context start the editor. The CallLog travels as a Serializable
	 * extra under "log", which initialize reads back.
	 */
	public static final void startEditor( Context context, CallLog callLog ) {
		Intent intent = new Intent( context, CallLogEditActivity.class );
		intent.putExtra( "log", callLog );
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		AppExitUtil.getInstance().addActivity( this );
		setContentView( R.layout.fragment_call_summary );
		initialize();
		// Started after initialize, so callLog is already set when onCreateLoader reads its id.
		getSupportLoaderManager().initLoader( 0, null, this );
	}

	@Override
	protected void onResume() {
		TextUtil.applyVoiceInput( this );
		super.onResume();
	}

	private void initialize() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled( true );
		actionBar.setTitle( R.string.call_log_edit_title );
		bindViews();
		outcomeRepository = new CallLogProvider( this );
		// Requires the "log" extra that startEditor puts; populateCall dereferences callLog
		// straight after.
		callLog = (CallLog) getIntent().getSerializableExtra( "log" );

		associationsButton.setOnClickListener( this );
		outcomeButton.setOnClickListener( this );
		populateCall();

	}

	private void bindViews() {
		titleView = (TextView) findViewById( R.id.callable_title );
		subtitleView = (TextView) findViewById( R.id.callable_subtitle );
		indicator = (ImageView) findViewById( R.id.callable_type_indicator );
		associationsButton = (Button) findViewById( R.id.call_associations );
		outcomeButton = (Button) findViewById( R.id.call_outcome );
		timestampView = (TextView) findViewById( R.id.call_timestamp_and_duration );
		notesInput = (FluEditText) findViewById( R.id.call_notes );
	}

	private void populateCall() {
		notesInput.setVoiceText( callLog.getSummary() );

		// Looks up the outcome name only when an id other than 0 is set and the name is empty. The
		// name found is stored on callLog, so later reads skip the lookup.
		if ( callLog.getOutComeId() != 0
				&& TextUtil.isEmptyOrNull( callLog.getOutComeName() ) ) {
			callLog.setOutComeName( getOutcomeRepository()
					.getCallOutcomeName( callLog.getOutComeId() ) );
		}
		outcomeButton.setText( callLog.getOutComeName() );
		// Joins the called-time label, the date, a space, the hour-minute text, the minutes, a
		// space, the mins label, a space, the seconds and the secs label. For example, a duration
		// that DateUtil splits into 2 and 5 ends with "2 mins 5" followed directly by the secs
		// label.
		timestampView.setText( getString( R.string.called_time )
				+ DateUtil.dateOnlyFormat.format( callLog.getCreate_time() ) + " "
				+ DateUtil.hourMinuteSlashFormat.format( callLog.getCreate_time() )
				+ DateUtil.minutesOf( callLog.getDuration() ) + " " + getString( R.string.mins )
				+ " " + DateUtil.secondsOf( callLog.getDuration() ) + getString( R.string.secs ) );

		// If no entity matches the type and id, the title, subtitle and indicator keep their
		// layout defaults.
		EntityImpl entity = ContactProvider2.instance.findEntityById( callLog.getCalledType(),
				callLog.getCalledId() );
		if ( entity != null ) {
			// Each case casts to the entity class that matches its type code; any value other than
			// 10 to 13 leaves the header unchanged.
			switch ( callLog.getCalledType() ) {
			case 10:
				ContactPerson person = (ContactPerson) entity;
				titleView.setText( person.getName() );
				subtitleView.setText( person.getTitle() );
				indicator.setImageResource( R.drawable.ic_list_indicator_contact );
				break;
			case 11:
				ContactCompany customer = (ContactCompany) entity;
				titleView.setText( customer.getCompanyName() );
				indicator.setImageResource( R.drawable.ic_list_indicator_company );
				break;
			case 12:
				Deal deal = (Deal) entity;
				titleView.setText( deal.getName() );
				indicator.setImageResource( R.drawable.ic_list_indicator_lead );
				break;
			case 13:
				// Only type 13 hides the associations section.
				findViewById( R.id.call_associations_section ).setVisibility( View.GONE ); 
				Lead lead = (Lead) entity;
				titleView.setText( lead.getFullName() );
				indicator.setImageResource( R.drawable.ic_list_indicator_lead );
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		getSupportMenuInflater().inflate( R.menu.calllog_edit, menu );
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch ( item.getItemId() ) {
		// Save stores the trimmed notes and the in-memory outcome, then syncs associations with 12
		// as the target type, selectedIds as the chosen set and linkedIds as given.
		case R.id.menu_calllog_save:
			callLog.setSummary( TextUtil.getTrimmedText( notesInput ) );
			getOutcomeRepository().updateCallLog( callLog );
			CallAssociationProvider callAssociationProvider = new CallAssociationProvider( this );
			// 12: deal type
			callAssociationProvider.syncAssociations( selectedIds,
					12, callLog.getId(), linkedIds );
			finish();
			break;
		case R.id.menu_calllog_cancel:
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_calllog_delete:
			getOutcomeRepository().deleteCallLog( callLog );
			finish();
			break;
		}

		// Every branch still reaches the superclass call, after finish has already been requested.
		return super.onOptionsItemSelected( item );
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.call_outcome:
			// A new dialog is made on each tap; its body comes from createOutcomeView.
			outcomeDialog = new OutcomeDialogFragment( this );
			outcomeDialog.show( getSupportFragmentManager(), null );
			break;
		// Add button inside the outcome dialog. It rejects an empty name and an exact,
		// case-sensitive match against the loaded outcomes. Otherwise it inserts the outcome,
		// applies it to the call and closes the dialog without waiting for OK.
		case R.id.add_outcome:
			String name = TextUtil.getTrimmedText( newOutcomeInput );
			if ( TextUtil.isEmptyOrNull( name ) ) {
				Toast.makeText( this, R.string.outcome_not_null, Toast.LENGTH_SHORT ).show();
			} else if ( hasOutcomeNamed( name ) ) {
				Toast.makeText( this, R.string.outcome_exist, Toast.LENGTH_SHORT ).show();
			} else {
				CallOutCome newOutcome = outcomeRepository.insertCallOutcome( name );
				applyOutcome( newOutcome );
				if ( outcomeDialog != null ) {
					outcomeDialog.dismiss();
					outcomeDialog = null;
				}
			}
			break;
		case R.id.call_associations:
			// Passes the called id and type, plus the current selection joined by TextUtil; the
			// chooser's result is expected back in onActivityResult.
			DealCallLogChooseActvity.startForResult( this, callLog.getCalledId(),
					callLog.getCalledType(), TextUtil.joinIntegerSet( selectedIds ) );
			break;
		default:
			break;
		}
	}

	/**
	 * Changes only the in-memory callLog and the button text; nothing is stored until the save
	 * action.
	 */
	protected void applyOutcome( CallOutCome selectedOutcome ) {
		callLog.setOutComeId( selectedOutcome.getId() );
		callLog.setOutComeName( selectedOutcome.getName() );
		outcomeButton.setText( callLog.getOutComeName() );
	}

	/**
	 * Called from OutcomeDialogFragment.onCreateDialog. It inflates a fresh view, reloads the
	 * outcomes from the provider and preselects the call's current outcome, falling back to the
	 * first row.
	 */
	final View createOutcomeView() {
		outcomeDialogView = getLayoutInflater().inflate( R.layout.dialog_call_outcome, null );
		outcomeList = (ListView) outcomeDialogView.findViewById( R.id.list );
		Button addButton = (Button) outcomeDialogView.findViewById( R.id.add_outcome );
		addButton.setOnClickListener( this );
		newOutcomeInput = (FluEditText) outcomeDialogView.findViewById( R.id.new_outcome );
		outcomeList.setOnItemClickListener( this );
		outcomeAdapter = new CallOutComeAdapter( loadOutcomes(), this );
		outcomeAdapter.setSelectedPosition( findOutcomeIndex( callLog.getOutComeId() ) );
		outcomeList.setAdapter( outcomeAdapter );
		outcomeList.setSelection( outcomeAdapter.getSelectedPosition() );
		return outcomeDialogView;
	}

	/**
	 * Returns the position of the outcome with this id. Id 0 or no match gives 0. For example,
	 * outcomes with ids 4, 7 and 9 and id 7 give 1.
	 */
	private int findOutcomeIndex( int id ) {
		if ( id != 0 ) {
			for ( int i = 0; i < outcomes.size(); i++ ) {
				if ( ( (CallOutCome) outcomes.get( i ) ).getId() == id )
					return i;
			}
		}

		return 0;
	}

	/**
	 * Needs outcomes to be loaded first, since it iterates that list directly.
	 */
	private boolean hasOutcomeNamed( String name ) {
		boolean found = false;
		for ( Iterator iterator = outcomes.iterator(); iterator.hasNext(); ) {
			CallOutCome outcome = (CallOutCome) iterator.next();
			if ( name.equals( outcome.getName() ) ) {
				found = true;
				break;
			}
		}

		return found;
	}

	private List loadOutcomes() {
		outcomeRepository = getOutcomeRepository();
		outcomes = outcomeRepository.listCallOutcomes();
		return outcomes;
	}

	/**
	 * Creates the provider lazily, so callers before or after initialize get the same instance.
	 */
	private CallLogProvider getOutcomeRepository() {
		if ( outcomeRepository == null )
			outcomeRepository = new CallLogProvider( this );
		return outcomeRepository;
	}

	/**
	 * Only moves the highlight; the outcome is applied when the dialog's OK button runs
	 * OutcomeDialogClickListener.
	 */
	@Override
	public void onItemClick( AdapterView adapterView, View v, int position, long l ) {
		outcomeAdapter.setSelectedPosition( position );
		outcomeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Ignores cancelled results. For request 1004, it replaces selectedIds with the ids parsed
		// from the "ids" extra and shows the "names" extra on the associations button.
		if ( resultCode == RESULT_OK ) {
			switch ( requestCode ) {
			// 选择关联项目
			case 1004:
				int[] ids = TextUtil.parseIntList( data
						.getStringExtra( "ids" ) );
				selectedIds.clear();
				for ( int id : ids ) {
					selectedIds.add( id );
				}
				associationsButton.setText( data
						.getStringExtra( "names" ) );
				break;
			default:
				break;
			}
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public Loader onCreateLoader( int i, Bundle bundle ) {
		// Built for loader id 0 from this call's id; the String it delivers goes to the
		// associations button.
		return new CallMapLoader( this, callLog.getId() );
	}

	/**
	 * The loader argument is unused; any exception from setText is printed and otherwise dropped.
	 */
	public void showAssociations( Loader loader, String associations ) {
		try {
			associationsButton.setText( associations );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadFinished( Loader loader, Object data ) {
		showAssociations( loader, (String) data );
	}

	@Override
	public void onLoaderReset( Loader loader ) {
		loader.reset();
	}
}
