package ch.quadetia.k2j.actorfsm.editor;

import ch.quadetia.editor.EditorInterface;
import ch.quadetia.editor.EditorIoToolbar;
import ch.quadetia.interpreter.InterpreterException;
import ch.quadetia.interpreter.InterpreterListener;
import ch.quadetia.interpreter.RunnableInterface;
import ch.quadetia.interpreter.Scheduler;
import ch.quadetia.interpreter.StepableInterpreter;
import ch.quadetia.interpreter.StepperInterface;
import ch.quadetia.k2j.KaraGuiFactory;
import ch.quadetia.k2j.Konfig;
import ch.quadetia.k2j.actorfsm.ActorFsmListener;
import ch.quadetia.k2j.actorfsm.ActorInterface;
import ch.quadetia.k2j.actorfsm.ActorTypeInterface;
import ch.quadetia.k2j.actorfsm.CommandTypeInterface;
import ch.quadetia.k2j.actorfsm.SensorTypeInterface;
import ch.quadetia.k2j.actorfsm.SingleActorFsmInterpreter;
import ch.quadetia.k2j.actorfsm.State;
import ch.quadetia.k2j.actorfsm.StateMachine;
import ch.quadetia.k2j.actorfsm.Transition;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiState;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.FsmGuiStateMachine;
import ch.quadetia.k2j.actorfsm.editor.fsmdiagrameditor.StateDialog;
import ch.quadetia.k2j.actorfsm.editor.io.XmlCommand;
import ch.quadetia.k2j.actorfsm.editor.io.XmlCommands;
import ch.quadetia.k2j.actorfsm.editor.io.XmlSensor;
import ch.quadetia.k2j.actorfsm.editor.io.XmlSensorValue;
import ch.quadetia.k2j.actorfsm.editor.io.XmlSensorValues;
import ch.quadetia.k2j.actorfsm.editor.io.XmlSensors;
import ch.quadetia.k2j.actorfsm.editor.io.XmlState;
import ch.quadetia.k2j.actorfsm.editor.io.XmlStateMachine;
import ch.quadetia.k2j.actorfsm.editor.io.XmlStateMachines;
import ch.quadetia.k2j.actorfsm.editor.io.XmlTransition;
import ch.quadetia.k2j.karaworld.KaraException;
import ch.quadetia.util.Configuration;
import ch.quadetia.util.GuiFactory;

import com.sun.xml.sp.ParseException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.MouseInputAdapter;

/**
 * The program editor: the state machines of all actors, one SingleActorFsmEditor per actor (in
 * tabs when there are several), with the file toolbar above. During a run it shows the current
 * states and locks editing.
 */
public class ActorFsmEditor extends JPanel implements EditorInterface {

	private ActorTypeInterface actorType;
	private ActorInterface[] actors;
	private StateDialog stateDialog;
	/** editors[i] edits the machine of actors[i] */
	private SingleActorFsmEditor[] editors;
	/** lockPanes[i] lies over editors[i]; visible, it takes all mouse input */
	private Component[] lockPanes;
	private EditorIoToolbar ioToolbar;
	private boolean modified;
	/** copy of a whole machine, shared by all actors; null if empty */
	private FsmGuiStateMachine clipboard;


	public ActorFsmEditor(ActorTypeInterface actorType, ActorInterface[] actors, boolean isApplet,
			StateDialog stateDialog) {
		this.actorType = actorType;
		this.actors = actors;
		this.stateDialog = stateDialog;
		setLayout(new BorderLayout());

		editors = new SingleActorFsmEditor[actors.length];
		lockPanes = new Component[actors.length];
		JTabbedPane tabs = new JTabbedPane();
		MouseInputAdapter blocker = new MouseInputAdapter() {};
		for (int i = 0; i < actors.length; i++) {
			editors[i] = new SingleActorFsmEditor(this, actorType);
			JLayer layer = new JLayer(editors[i]);
			lockPanes[i] = layer.getGlassPane();
			lockPanes[i].addMouseListener(blocker);
			lockPanes[i].addMouseMotionListener(blocker);
			lockPanes[i].setVisible(false);
			if (actors.length > 1) {
				tabs.addTab(actors[i].getName(), actors[i].getIcon(), layer);
			} else {
				add(layer, BorderLayout.CENTER);
			}
		}
		if (actors.length > 1) {
			add(tabs, BorderLayout.CENTER);
		}
		// laying out the diagrams moved states
		modified = false;

		KaraGuiFactory factory = (KaraGuiFactory) GuiFactory.getInstance();
		ioToolbar = new EditorIoToolbar(this,
				factory.createEditorToolbar(factory.getFileChooser(), factory.getProgramFileFilter()),
				Configuration.getInstance().getString("karaguifactory/programfilesextension"));
		// an applet has no files
		if (!isApplet) {
			add(ioToolbar, BorderLayout.NORTH);
		}
	}

	public EditorIoToolbar getEditorIoToolbar() {
		return ioToolbar;
	}

	public int countActors() {
		return actors.length;
	}

	public StateDialog getStateDialog() {
		return stateDialog;
	}

	/**
	 * Marks the content as modified.
	 */
	public void setModified() {
		modified = true;
		if (ioToolbar != null) {
			ioToolbar.editorStateChanged();
		}
	}

	/**
	 * The listeners that show the current states during a run and lock editing until it ends.
	 */
	public InterpreterListener[] getInterpreterListeners() {
		return new InterpreterListener[] { interpreterListener };
	}


	/* EditorInterface ****************************************************************************/

	public void setEditorToolbar(EditorIoToolbar toolbar) {
		ioToolbar = toolbar;
	}

	/**
	 * Writes the machines of all actors with the positions of their states and the mounted
	 * sensors.
	 */
	public void save(OutputStream out) throws Exception {
		XmlStateMachines root = new XmlStateMachines();
		root.setVersion(getFileVersion());
		root.setXmlSensors(createXmlSensors(actorType.getSensors(), true));
		for (int i = 0; i < actors.length; i++) {
			root.getXmlStateMachine().add(
					createXmlStateMachine(actors[i], editors[i].getGuiStateMachine()));
		}
		// validating first means a missing required field throws before anything is written
		root.validate();
		root.marshal(out);
		modified = false;
	}

	/**
	 * Reads the machines of all actors with the positions of their states and the mounted
	 * sensors.
	 */
	public boolean load(InputStream in) throws Exception {
		StateMachine[] machines = new StateMachine[actors.length];
		Hashtable positions = new Hashtable();
		SensorTypeInterface[] oldSensors = actorType.getSensors();
		try {
			XmlStateMachines root = XmlStateMachines.unmarshal(in);
			String version = root.getVersion();
			// as for worlds, a file saved under another model is refused
			if (!version.equalsIgnoreCase(getFileVersion())) {
				throw new KaraException("language/$language/iomessages/wrongversion",
						new String[] { version, getFileVersion() });
			}
			// system sensors are mounted again, created ones are created anew
			actorType.removeAllSensors();
			List sensors = root.getXmlSensors().getXmlSensor();
			for (int i = 0; i < sensors.size(); i++) {
				XmlSensor xs = (XmlSensor) sensors.get(i);
				if (!actorType.addSystemSensor(xs.getIdentifier())) {
					actorType.addSensorTypeInterface(Konfig.getSensorFactory().createSensor(
							xs.getIdentifier(), xs.getName(), xs.getDescription(), xs.getParams()));
				}
			}
			List xmlMachines = root.getXmlStateMachine();
			for (int i = 0; i < xmlMachines.size(); i++) {
				XmlStateMachine xsm = (XmlStateMachine) xmlMachines.get(i);
				int a = 0;
				while (a < actors.length && !actors[a].getName().equals(xsm.getActor())) {
					a++;
				}
				if (a == actors.length) {
					throw new KaraException("language/$language/iomessages/invalidactorname");
				}
				machines[a] = createStateMachine(xsm, positions);
			}
		} catch (Exception e) {
			// a refused file leaves the mounted sensors as they were
			actorType.removeAllSensors();
			for (int i = 0; i < oldSensors.length; i++) {
				actorType.addSensorTypeInterface(oldSensors[i]);
			}
			// reported as WorldBuilder reports a world that cannot be read
			String msg = e.getMessage();
			if (e instanceof ParseException && msg != null && msg.endsWith("0xac")) {
				msg = Configuration.getInstance().getString("language/$language/iomessages/oldversion");
			}
			if (msg == null) msg = "";
			throw new Exception(Configuration.getInstance().getFormatString(
					"language/$language/iomessages/programerror", new String[] { msg }));
		}
		// actors without a machine in the file get a new one
		for (int i = 0; i < editors.length; i++) {
			if (machines[i] != null) {
				editors[i].setStateMachine(machines[i], positions);
			} else {
				editors[i].setNewStateMachine();
			}
		}
		// installing the machines set the flag; the file toolbar shows the new state after load
		modified = false;
		return true;
	}

	/**
	 * Every actor gets a machine holding only the stop state; the sensors are reset.
	 */
	public void newFile() {
		actorType.resetSensors();
		for (int i = 0; i < editors.length; i++) {
			editors[i].setNewStateMachine();
		}
		modified = false;
		ioToolbar.editorStateChanged();
	}

	/**
	 * @return a Hashtable mapping every actor to its StateMachine
	 */
	public Object getContent() {
		Hashtable content = new Hashtable();
		for (int i = 0; i < actors.length; i++) {
			content.put(actors[i], editors[i].getStateMachine());
		}
		return content;
	}

	public boolean isModified() {
		return modified;
	}


	/* package methods ****************************************************************************/

	FsmGuiStateMachine getClipboard() {
		return clipboard;
	}

	void setClipboard(FsmGuiStateMachine clipboard) {
		this.clipboard = clipboard;
	}

	/**
	 * Sets the modified flag on every change of a machine.
	 */
	ActorFsmListener getModifiedListener() {
		return modifiedListener;
	}


	/* file format ********************************************************************************/

	/**
	 * The version written to and required of program files; it names the kara model, as the
	 * version of world files does.
	 */
	private static String getFileVersion() {
		return "KaraX 1.0 " + Configuration.getInstance().getCurrentValue("karamodel");
	}

	/**
	 * With full set, each sensor is written with what is needed to create it again, else by its
	 * identifier only.
	 */
	private static XmlSensors createXmlSensors(SensorTypeInterface[] sensors, boolean full) {
		XmlSensors xmlSensors = new XmlSensors();
		for (int i = 0; i < sensors.length; i++) {
			XmlSensor xs = new XmlSensor();
			xs.setIdentifier(sensors[i].getIdentifier());
			if (full) {
				xs.setName(sensors[i].getName());
				xs.setDescription(sensors[i].getDescription());
				xs.setParams((String) sensors[i].getAttribute("paramString"));
			}
			xmlSensors.getXmlSensor().add(xs);
		}
		return xmlSensors;
	}

	private static XmlStateMachine createXmlStateMachine(ActorInterface actor, FsmGuiStateMachine gsm) {
		StateMachine sm = gsm.getStateMachine();
		XmlStateMachine xsm = new XmlStateMachine();
		xsm.setActor(actor.getName());
		if (sm.getStartState() != null) {
			xsm.setStart(sm.getStartState().getName());
		}
		State[] states = sm.getStates();
		for (int i = 0; i < states.length; i++) {
			if (states[i].isFinalState()) {
				xsm.setStop(states[i].getName());
			}
			XmlState xs = new XmlState();
			xs.setName(states[i].getName());
			xs.setDescription(states[i].getDescription());
			FsmGuiState gs = gsm.getGuiState(states[i]);
			xs.setX(gs.getX());
			xs.setY(gs.getY());
			SensorTypeInterface[] sensors = states[i].getSensors();
			xs.setXmlSensors(createXmlSensors(sensors, false));
			Transition[] transitions = states[i].getTransitions();
			for (int j = 0; j < transitions.length; j++) {
				XmlTransition xt = new XmlTransition();
				xt.setFrom(states[i].getName());
				xt.setTo(transitions[j].getTo().getName());
				XmlSensorValues values = new XmlSensorValues();
				for (int k = 0; k < sensors.length; k++) {
					XmlSensorValue value = new XmlSensorValue();
					value.setSensor(sensors[k].getIdentifier());
					value.setValue(transitions[j].getSensorInput(sensors[k]));
					values.getXmlSensorValue().add(value);
				}
				xt.setXmlSensorValues(values);
				XmlCommands commands = new XmlCommands();
				CommandTypeInterface[] cs = transitions[j].getCommands();
				for (int k = 0; k < cs.length; k++) {
					XmlCommand command = new XmlCommand();
					command.setName(cs[k].getName());
					commands.getXmlCommand().add(command);
				}
				xt.setXmlCommands(commands);
				xs.getXmlTransition().add(xt);
			}
			xsm.getXmlState().add(xs);
		}
		return xsm;
	}

	/**
	 * Builds the machine of xsm from the mounted sensors and the actor type's commands, and puts
	 * the position of each state into positions.
	 */
	private StateMachine createStateMachine(XmlStateMachine xsm, Hashtable positions) throws KaraException {
		StateMachine sm = new StateMachine();
		SensorTypeInterface[] mounted = actorType.getSensors();
		List xmlStates = xsm.getXmlState();
		State[] states = new State[xmlStates.size()];
		for (int i = 0; i < states.length; i++) {
			XmlState xs = (XmlState) xmlStates.get(i);
			List ids = xs.getXmlSensors().getXmlSensor();
			SensorTypeInterface[] sensors = new SensorTypeInterface[ids.size()];
			for (int j = 0; j < sensors.length; j++) {
				sensors[j] = findSensor(mounted, ((XmlSensor) ids.get(j)).getIdentifier());
			}
			states[i] = new State(sm, xs.getName(), xs.getDescription(), sensors);
			states[i].setFinalState(xs.getName().equals(xsm.getStop()));
			positions.put(states[i], new Point2D.Double(xs.getX(), xs.getY()));
			sm.addState(states[i]);
		}
		for (int i = 0; i < states.length; i++) {
			List xmlTransitions = ((XmlState) xmlStates.get(i)).getXmlTransition();
			for (int j = 0; j < xmlTransitions.size(); j++) {
				XmlTransition xt = (XmlTransition) xmlTransitions.get(j);
				Transition t = new Transition(states[i], (State) found(sm.getState(xt.getTo()), xt.getTo()));
				List values = xt.getXmlSensorValues().getXmlSensorValue();
				for (int k = 0; k < values.size(); k++) {
					XmlSensorValue value = (XmlSensorValue) values.get(k);
					t.setSensorInput(findSensor(states[i].getSensors(), value.getSensor()), value.getValue());
				}
				List commands = xt.getXmlCommands().getXmlCommand();
				for (int k = 0; k < commands.size(); k++) {
					String name = ((XmlCommand) commands.get(k)).getName();
					t.addCommand((CommandTypeInterface) found(actorType.getCommand(name), name), k);
				}
				states[i].addTransition(t);
			}
		}
		// addState made the first state the start state; the file says which one it is
		sm.setStartState((xsm.getStart() != null) ? (State) found(sm.getState(xsm.getStart()), xsm.getStart()) : null);
		return sm;
	}

	private static SensorTypeInterface findSensor(SensorTypeInterface[] sensors, String identifier)
			throws KaraException {
		for (int i = 0; i < sensors.length; i++) {
			if (sensors[i].getIdentifier().equals(identifier)) {
				return sensors[i];
			}
		}
		return (SensorTypeInterface) found(null, identifier);
	}

	/**
	 * Returns o; null means the file names a state, sensor or command that does not exist.
	 */
	private static Object found(Object o, String name) throws KaraException {
		if (o == null) {
			throw new KaraException("language/$language/iomessages/unknownname", new String[] { name });
		}
		return o;
	}


	/* listeners **********************************************************************************/

	private ActorFsmListener modifiedListener = new ActorFsmListener() {
		public void stateAdded(State state) { setModified(); }
		public void stateRemoved(State state) { setModified(); }
		public void setName(State state, String oldName) { setModified(); }
		public void setDescription(State state) { setModified(); }
		public void setSensors(State state) { setModified(); }
		public void setFinalState(State state) { setModified(); }
		public void setStartState(State oldStartState) { setModified(); }
		public void transitionAdded(Transition transition) { setModified(); }
		public void transitionRemoved(Transition transition, int index) { setModified(); }
		public void transitionToChanged(Transition transition, State oldTo) { setModified(); }
		public void setSensorInput(Transition transition, SensorTypeInterface sensor) { setModified(); }
		public void commandAdded(Transition transition, int index) { setModified(); }
		public void commandRemoved(Transition transition, int index) { setModified(); }
	};

	/**
	 * While the interpreter is not idle, each actor's editor shows the state of the stepper that
	 * runs its machine, and editing is locked.
	 */
	private InterpreterListener interpreterListener = new InterpreterListener() {
		public void interpreterStateChanged(RunnableInterface interpreter,
				RunnableInterface.State oldState, RunnableInterface.State newState) {
			boolean running = newState != RunnableInterface.State.IDLE;
			StepperInterface stepper = (running && interpreter instanceof StepableInterpreter)
					? ((StepableInterpreter) interpreter).getStepper() : null;
			for (int i = 0; i < editors.length; i++) {
				lockPanes[i].setVisible(running);
				StepperInterface s = (stepper instanceof Scheduler)
						? ((Scheduler) stepper).getStepper(actors[i]) : stepper;
				if (s instanceof SingleActorFsmInterpreter
						&& ((SingleActorFsmInterpreter) s).getStateMachine() == editors[i].getStateMachine()) {
					SingleActorFsmInterpreter run = (SingleActorFsmInterpreter) s;
					editors[i].showRun(run.getCurrentState(), run.getCurrentTransition(),
							run.getCurrentCommandIndex());
				} else {
					editors[i].showRun(null, null, -1);
				}
			}
		}

		public void interpreterException(RunnableInterface interpreter, InterpreterException e) {
		}
	};
}
