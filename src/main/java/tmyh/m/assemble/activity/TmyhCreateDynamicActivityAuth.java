package tmyh.m.assemble.activity;

/**
 * Writing a post in audit mode (openCreateDynamic then opens this twin).
 */
public class TmyhCreateDynamicActivityAuth extends TmyhCreateDynamicActivity {
}
