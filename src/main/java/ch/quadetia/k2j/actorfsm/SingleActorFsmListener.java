package ch.quadetia.k2j.actorfsm;

/** listener to the state changes of an actor run by a SingleActorFsmInterpreter.
 */
public interface SingleActorFsmListener {

   /** the actor has changed its state.
    * @param actor the actor
    * @param endState 1 if the new state is the stop state, 0 otherwise
    * @param earlySucceed true if the actor has reached its stop state
    */
   public void stateChanged(ActorInterface actor, int endState, boolean earlySucceed);
}
