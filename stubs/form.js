// Stand-in for a host form: loads an action's script from the serving Host as a form page would, adds the action
// with the parameters of a run.json, clicks its buttons, and prints the form's variables afterwards.
// Usage: node stubs/form.js <host URL> <run.json>
// run.json: "component" (action id), "script" (path the Host serves), "parameters", "variables" (id to array of values).
const fs = require('fs');
const vm = require('vm');

const [base, runFile] = process.argv.slice(2);
const run = JSON.parse(fs.readFileSync(runFile, 'utf8'));
const actions = {};
const buttons = [];
const form = {
    addButton: (label, onClick) => buttons.push({ label, onClick }),
    getValues: id => run.variables[id],
    setValues: (id, values) => { run.variables[id] = values; }
};

(async () => {
    const script = await fetch(new URL(run.script, base));
    vm.runInNewContext(await script.text(), {
        PWFL: { registerAction: (id, init) => { actions[id] = init; } },
        fetch: (path, init) => fetch(new URL(path, base), init)
    });
    actions[run.component](form, run.parameters);
    for (const button of buttons) {
        console.log('clicked: ' + button.label);
        await button.onClick();
    }
    for (const [id, values] of Object.entries(run.variables)) {
        console.log(id + ' = ' + JSON.stringify(values));
    }
})().catch(e => { console.error(e.message); process.exit(1); });
