-- Example data, loaded (again) on each new connection: statements that may run twice.
CREATE TABLE IF NOT EXISTS invoices (id INT PRIMARY KEY, customer VARCHAR(100), amount DECIMAL(10, 2), issued DATE);
MERGE INTO invoices KEY(id) VALUES (1, 'ACME', 120.50, DATE '2026-01-15'), (2, 'ACME', 80.00, DATE '2026-02-01'), (3, 'Globex', 300.00, DATE '2026-02-20');
