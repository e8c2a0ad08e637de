package ch.quadetia.k2j.actorfsm.editor;

import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.Scheduler;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.k2j.actorfsm.ActorInterface;
import ch.quadetia.k2j.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.k2j.actorfsm.SingleActorFsmListener;
import ch.quadetia.util.Configuration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Counts the state changes into each state of each actor during a run; the counts are reset when
 * a run starts.
 */
public class FsmStatisticsWindow extends JFrame {

	/** rows of actor name, state name, Integer count, in the order first reached */
	private DefaultTableModel tableModel = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	/** the interpreter of the run, known from its first event */
	private RunnableInterface interpreter;

	private SingleActorFsmListener stateChangeListener = new SingleActorFsmListener() {
		// called on the interpreter's thread while the actor's interpreter is in its new state
		public void stateChanged(ActorInterface actor, int endState, boolean earlySucceed) {
			StepperInterface stepper = ((StepableInterpreter) interpreter).getStepper();
			if (stepper instanceof Scheduler) {
				stepper = ((Scheduler) stepper).getStepper(actor);
			}
			final String actorName = actor.getName();
			final String stateName = ((SingleActorFsmInterpreter) stepper).getCurrentState().getName();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					count(actorName, stateName);
				}
			});
		}
	};

	private InterpreterListener interpreterListener = new InterpreterListener() {
		public void interpreterStateChanged(RunnableInterface r, RunnableInterface.State oldState,
				RunnableInterface.State newState) {
			interpreter = r;
			if (oldState == RunnableInterface.State.IDLE && newState != RunnableInterface.State.IDLE) {
				tableModel.setRowCount(0);
			}
		}

		public void interpreterException(RunnableInterface r, InterpreterException e) {
		}
	};

	/** shows the texts of a newly chosen language (held here: the configuration holds it weakly) */
	private PropertyChangeListener languageListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			setTexts();
		}
	};

	public FsmStatisticsWindow() {
		getContentPane().add(new JScrollPane(new JTable(tableModel)));
		setTexts();
		Configuration.getInstance().addPropertyChangeListener("language", languageListener, false);
		setSize(300, 200);
	}

	public SingleActorFsmListener getStateChangeListener() {
		return stateChangeListener;
	}

	public InterpreterListener getInterpreterListener() {
		return interpreterListener;
	}

	private void count(String actorName, String stateName) {
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			if (tableModel.getValueAt(i, 0).equals(actorName) && tableModel.getValueAt(i, 1).equals(stateName)) {
				int count = ((Integer) tableModel.getValueAt(i, 2)).intValue();
				tableModel.setValueAt(Integer.valueOf(count + 1), i, 2);
				return;
			}
		}
		tableModel.addRow(new Object[] { actorName, stateName, Integer.valueOf(1) });
	}

	/** sets the title and the column names of the current language */
	private void setTexts() {
		Configuration c = Configuration.getInstance();
		setTitle(c.getString("language/$language/actorfsm/editor/statistics/title"));
		Vector columns = new Vector();
		columns.add(c.getString("language/$language/actorfsm/editor/statistics/actor"));
		columns.add(c.getString("language/$language/actorfsm/editor/statistics/state"));
		columns.add(c.getString("language/$language/actorfsm/editor/statistics/count"));
		tableModel.setColumnIdentifiers(columns);
	}
}
