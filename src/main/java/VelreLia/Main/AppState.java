package VelreLia.Main;

/**
 * The shared state under its second name: every static member of Globals is reached through it.
 */
final class AppState extends Globals {
}
